/*
 * Dialog button listener that resends the message whose id was captured at construction, whichever
 * button was pressed.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final PublicDialogueActivity activity;
  private final String messageId;

  ConfirmClickListener(PublicDialogueActivity activity, String messageId)
  {
    this.activity = activity;
    this.messageId = messageId;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.resendMessage(this.messageId);
  }
}
