/*
 * Removes the activity's loading header, redraws the adapter and scrolls the list to its top row.
 */
package com.talletia.ucs.ui.chat;

final class RefreshAfterHeaderRemovalTask
  implements Runnable
{
  final PublicDialogueActivity activity;

  RefreshAfterHeaderRemovalTask(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.listView.removeHeaderView(this.activity.loadingView);
    this.activity.adapter.notifyDataSetChanged();
    this.activity.listView.setSelection(0);
  }
}
