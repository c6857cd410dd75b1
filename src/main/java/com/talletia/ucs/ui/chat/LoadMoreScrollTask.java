/*
 * Fetches older history into the activity and, only when rows were added, redraws and selects a
 * row based on the fetched count.
 */
package com.talletia.ucs.ui.chat;

final class LoadMoreScrollTask
  implements Runnable
{
  final MessageListScrollListener listener;

  LoadMoreScrollTask(MessageListScrollListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    int count = this.listener.activity.fetchHistory();
    if (count > 0)
    {
      this.listener.activity.adapter.notifyDataSetChanged();
      // With 10 fetched rows and 1 header, this selects position 10.
      this.listener.activity.listView.setSelection(-1 + count + this.listener.activity.listView.getHeaderViewsCount());
    }
  }
}
