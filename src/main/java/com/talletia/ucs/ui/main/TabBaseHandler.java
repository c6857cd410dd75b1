/*
 * Handler that refreshes a FriendTabBaseActivity's new-message indicators on message codes 38 and
 * 39, holding the activity through a WeakReference so pending messages don't keep it alive.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class TabBaseHandler
  extends Handler
{
  private WeakReference activityRef;
  
  public TabBaseHandler(FriendTabBaseActivity paramFriendTabBaseActivity) {
    activityRef = new WeakReference(paramFriendTabBaseActivity);
  }
  
  public final void handleMessage(Message paramMessage) {
    // The reference is read before the switch, but it is checked for null only under the two
    // handled codes; other codes return at once.
    FriendTabBaseActivity localFriendTabBaseActivity = (FriendTabBaseActivity)activityRef.get();
    switch (paramMessage.what) {
    default:
      return;
    case 38:
    case 39:
      if (localFriendTabBaseActivity != null) {
        localFriendTabBaseActivity.updateNewMsgIndicators();
      }
    }
  }
}
