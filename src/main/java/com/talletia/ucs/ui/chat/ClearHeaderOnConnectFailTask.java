/*
 * Posted after a failed news request: removes the loading header, redraws the adapter and scrolls
 * the list back to its top row.
 */
package com.talletia.ucs.ui.chat;

final class ClearHeaderOnConnectFailTask
  implements Runnable
{
  final PublisherNewsCallback callback;

  ClearHeaderOnConnectFailTask(PublisherNewsCallback callback)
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
