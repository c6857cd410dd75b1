/*
 * Posted when parsing or storing news throws: removes the loading header, redraws the adapter and
 * scrolls the list to its top.
 */
package com.talletia.ucs.ui.chat;

final class ClearHeaderOnErrorTask
  implements Runnable
{
  final PublisherNewsCallback callback;

  ClearHeaderOnErrorTask(PublisherNewsCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    this.callback.activity.listView.removeHeaderView(this.callback.activity.loadingView);
    this.callback.activity.adapter.notifyDataSetChanged();
    this.callback.activity.listView.setSelection(0);
  }
}
