/*
 * Main-thread Handler that refreshes the add-friend list when a message with code 21, 51 or 52
 * arrives and ignores every other code. It reaches the activity through a WeakReference, so once
 * the activity is collected, messages have no effect.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AddFriendHandler extends Handler
{
  private WeakReference activityRef;

  public AddFriendHandler(AddFriendActivity activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message message)
  {
    AddFriendActivity addFriendActivity = (AddFriendActivity)this.activityRef.get();
    if (addFriendActivity != null)
    {
      switch (message.what)
      {
      case 21:
      case 51:
      case 52:
        // recommendAdapter can still be null if a message arrives before the activity has built
        // it.
        if (addFriendActivity.recommendAdapter != null)
          addFriendActivity.recommendAdapter.notifyDataSetChanged();
        break;
      default:
        break;
      }
    }
  }
}
