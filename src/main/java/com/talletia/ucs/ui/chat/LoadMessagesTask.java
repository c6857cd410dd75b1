/*
 * Requests public messages for the activity's dialogue as the current user, passing the activity's
 * latestTime converted to a string.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.service.SessionManager;

final class LoadMessagesTask
  implements Runnable
{
  final PublicDialogueActivity activity;

  LoadMessagesTask(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.requestPublicMsg(SessionManager.currentUser.getUserId(), this.activity.dialogueUri, String.valueOf(this.activity.latestTime));
  }
}
