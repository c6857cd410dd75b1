/*
 * Handler for FriendNoticeActivity messages that holds the activity through a WeakReference, so
 * queued messages don't keep it alive; once the activity is collected, messages are dropped.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class NoticeHandler
  extends Handler
{
  private WeakReference activityRef;
  
  public NoticeHandler(FriendNoticeActivity paramFriendNoticeActivity) {
    activityRef = new WeakReference(paramFriendNoticeActivity);
  }
  
  public final void handleMessage(Message paramMessage) {
    FriendNoticeActivity localFriendNoticeActivity = (FriendNoticeActivity)activityRef.get();
    if (localFriendNoticeActivity != null) {
      // Only codes 38 and 18 do anything; any other what value is ignored.
      switch (paramMessage.what) {
      	case 38:
      		localFriendNoticeActivity.loadNotices();
      		// falls through to refresh the list
        case 18:
          localFriendNoticeActivity.adapter.notifyDataSetChanged();
          return;
      }
    }
  }
}
