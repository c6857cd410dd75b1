/*
 * Switches the activity's face panel to the "objects" emoji category when run.
 */
package com.talletia.ucs.ui.chat;

final class ShowObjectsEmojiTask
  implements Runnable
{
  final PublicDialogueActivity activity;

  ShowObjectsEmojiTask(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.facePanel.showCategory("objects");
  }
}
