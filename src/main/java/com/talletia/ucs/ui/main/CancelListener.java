/*
 * On cancel it clears the static SessionManager.remoteUserId. A plain dismiss does not fire
 * OnCancelListener, so it leaves the value set.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.service.SessionManager;

/**
 * Cancelling the wait dialog of an assist request forgets the TV the request was sent to.
 */
final class CancelListener
  implements android.content.DialogInterface.OnCancelListener
{
  final SpecialListActivity activity;
  
  CancelListener(SpecialListActivity speciallistactivity) {
    activity = speciallistactivity;
  }
  
  public final void onCancel(DialogInterface dialoginterface) {
    SessionManager.remoteUserId = null;
  }
}
