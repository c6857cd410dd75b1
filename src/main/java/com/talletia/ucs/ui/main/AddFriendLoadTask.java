/*
 * Background loader for the add-friend recommendations. doInBackground reads the service's
 * recommendations for the current user and drops the user themself. It splits the rest into users
 * the session store already holds and strangers, deletes the held ones inside a transaction, then
 * merges in recommendations listed under the device id. The strangers are sorted with the
 * activity's comparator, and onPostExecute appends them to recommendUsers and refreshes the
 * adapter on the main thread.
 */
package com.talletia.ucs.ui.main;

import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class AddFriendLoadTask extends AsyncTask<Object, Object, Object>
{
  final AddFriendActivity activity;

  private AddFriendLoadTask(AddFriendActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument only gives this package-visible constructor a signature distinct from the
   * private one.
   */
  AddFriendLoadTask(AddFriendActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    List recommendList = this.activity.sdkService.listFriendRecommends(SessionManager.currentUser.getUserId());
    ArrayList friendList = new ArrayList();
    ArrayList strangerList = new ArrayList();
    Iterator recommendIterator = recommendList.iterator();
    UserInfo recommendUser;
    while (recommendIterator.hasNext())
    {
      recommendUser = (UserInfo)recommendIterator.next();
      if (SessionManager.currentUser.getUserId().equals(recommendUser.getUserId()))
        continue;
      if (this.activity.sdkManager.getSessionStore().containsUser(recommendUser.getUserId()))
        friendList.add(recommendUser);
      else
        strangerList.add(recommendUser);
    }
    // Recommendations that are already friends are dropped from the store
    this.activity.sdkService.beginTransaction();
    int result = 0;
    Iterator friendIterator = friendList.iterator();
    while (friendIterator.hasNext())
    {
      UserInfo friend = (UserInfo)friendIterator.next();
      AddFriendActivity addFriendActivity = this.activity;
      String userId = friend.getUserId();
      String ownerId = friend.getOwnerId();
      int deleted = addFriendActivity.sdkService.deleteFriendRecommend(userId, ownerId);
      result += deleted;
    }
    if (result == 0)
      this.activity.sdkService.commitTransaction();
    this.activity.sdkService.endTransaction();
    // Device-keyed recommendations are merged next; TextUtils.isEmpty skips this step for a null
    // or empty device id.
    TelephonyManager telephonyManager = (TelephonyManager)UCSApplication.getInstance().getSystemService("phone");
    String deviceId = telephonyManager.getDeviceId();
    if (!TextUtils.isEmpty(deviceId))
    {
      List deviceList = this.activity.sdkService.listFriendRecommends(deviceId);
      Iterator deviceIterator = deviceList.iterator();
      while (deviceIterator.hasNext())
      {
        UserInfo deviceUser = (UserInfo)deviceIterator.next();
        // Each device entry is reassigned to the current user as owner, so a later
        // deleteFriendRecommend on that entry passes the user's id as owner.
        deviceUser.setOwnerId(SessionManager.currentUser.getUserId());
        // An entry is skipped if it is the current user, is already in strangerList by
        // UserInfo.equals, or is held by the store. A user returned by both sources is therefore
        // listed once.
        if ((SessionManager.currentUser.getUserId().equals(deviceUser.getUserId())) || (strangerList.contains(deviceUser)) || (this.activity.sdkManager.getSessionStore().containsUser(deviceUser.getUserId())))
          continue;
        strangerList.add(deviceUser);
      }
    }
    Collections.sort(strangerList, this.activity.userComparator);
    return strangerList;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    List userList = (List)result;
    // addAll appends to whatever recommendUsers already holds rather than replacing it.
    this.activity.recommendUsers.addAll(userList);
    this.activity.recommendAdapter.notifyDataSetChanged();
  }
}
