/*
 * Starts loading older history when the dialogue list comes to rest at its top, by recording the
 * first visible position and checking it when scrolling stops.
 */
package com.talletia.ucs.ui.chat;

import android.widget.AbsListView;

import com.talletia.ucs.receiver.NetWorkReceiver;

final class MessageListScrollListener
  implements AbsListView.OnScrollListener
{
  final PublicDialogueActivity activity;

  MessageListScrollListener(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    this.activity.scrollState = firstVisibleItem;
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // view.getCount() includes header and footer views, so it exceeds the adapter count only while
    // one is attached. A load in progress blocks this unless the network is down.
    if ((scrollState == 0) && (this.activity.scrollState == 0) && (view.getCount() > this.activity.adapter.getCount()) && (!this.activity.loading || !NetWorkReceiver.isNetworkAvailable()))
    {
      this.activity.markLoading();
      this.activity.handler.postDelayed(new LoadMoreScrollTask(this), 200L);
    }
  }
}
