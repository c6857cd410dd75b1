/*
 * Dialog button handler that opens PersonalInfoActivity from GuideActivity with an explicit intent
 * and no extras; the button index is ignored, so any button bound to it behaves the same.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.ui.info.PersonalInfoActivity;

final class OpenProfileClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final GuideActivity activity;
  
  OpenProfileClickListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i) {
    Intent intent = new Intent();
    intent.setClass(activity, PersonalInfoActivity.class);
    activity.startActivity(intent);
  }
}
