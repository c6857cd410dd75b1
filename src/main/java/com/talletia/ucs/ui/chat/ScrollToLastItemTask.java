/*
 * Selects the adapter's count minus one, the adapter's last row: with 12 rows, position 11 is
 * selected.
 */
package com.talletia.ucs.ui.chat;

final class ScrollToLastItemTask
  implements Runnable
{
  final ChatMessageHandler handler;
  private final PublicDialogueActivity activity;

  ScrollToLastItemTask(ChatMessageHandler handler, PublicDialogueActivity activity)
  {
    this.handler = handler;
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.listView.setSelection(-1 + this.activity.adapter.getCount());
  }
}
