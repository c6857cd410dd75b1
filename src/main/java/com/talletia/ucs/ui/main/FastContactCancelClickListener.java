/*
 * Click handler in the contact dialog of GuideActivity. It deletes the fast contact record for
 * userId under the current user, posts a refresh of the fast icons, then closes the dialog.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class FastContactCancelClickListener
  implements android.view.View.OnClickListener
{
  final GuideActivity activity;
  
  private final PopOperationDialog dialog;
  
  private final String userId;
  
  FastContactCancelClickListener(GuideActivity guideactivity, String s, PopOperationDialog popoperationdialog) {
    activity = guideactivity;
    userId = s;
    dialog = popoperationdialog;
  }
  
  public final void onClick(View view) {
    // The record is deleted first. The follow-up is posted to handler so it runs after this
    // click returns, while the dialog closes at once.
    activity.database.deleteFasterContact(userId, SessionManager.currentUser.getUserId());
    // The refresh runnable reaches GuideActivity through this listener's activity field.
    activity.handler.post(new FastIconsRefreshRunnable(this));
    dialog.dismiss();
  }
}
