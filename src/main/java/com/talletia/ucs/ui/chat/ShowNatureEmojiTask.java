/*
 * Switches the activity's face panel to the "nature" emoji category when run.
 */
package com.talletia.ucs.ui.chat;

final class ShowNatureEmojiTask
  implements Runnable
{
  final PublicDialogueActivity activity;

  ShowNatureEmojiTask(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.facePanel.showCategory("nature");
  }
}
