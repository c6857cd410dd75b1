/*
 * Redraws the list after news rows are prepended and selects the last added row.
 */
package com.talletia.ucs.ui.chat;

final class ScrollToNewsTask
  implements Runnable
{
  final PublisherNewsCallback callback;
  private final int count;

  ScrollToNewsTask(PublisherNewsCallback callback, int count)
  {
    this.callback = callback;
    this.count = count;
  }

  @Override
  public final void run()
  {
    // Fewer than 3 new rows drop the loading header. With 5 rows and one header still attached,
    // position 5 is selected.
    if (this.count < 3)
      this.callback.activity.listView.removeHeaderView(this.callback.activity.loadingView);
    this.callback.activity.adapter.notifyDataSetChanged();
    this.callback.activity.listView.setSelection(-1 + this.count + this.callback.activity.listView.getHeaderViewsCount());
  }
}
