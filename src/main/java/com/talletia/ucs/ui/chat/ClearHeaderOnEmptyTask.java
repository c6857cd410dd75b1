/*
 * Posted when the news response holds an empty array: removes the loading header, redraws the
 * adapter and scrolls to the top.
 */
package com.talletia.ucs.ui.chat;

final class ClearHeaderOnEmptyTask
  implements Runnable
{
  final PublisherNewsCallback callback;

  ClearHeaderOnEmptyTask(PublisherNewsCallback callback)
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
