/*
 * Runnable that asks the voice-record controller to update its volume display once.
 */
package com.talletia.ucs.ui.chat;

final class VolumeUpdateTask
  implements Runnable
{
  final PublicDialogueVoiceRecordController controller;

  VolumeUpdateTask(PublicDialogueVoiceRecordController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    this.controller.updateVolume();
  }
}
