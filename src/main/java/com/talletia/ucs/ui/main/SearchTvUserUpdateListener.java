/*
 * Neighbor listener that adds each TV neighbor to the search results. It builds a UserInfo with
 * the neighbor's login as user id and its address as user name, and skips users already listed by
 * equals. For a user the session store does not hold, it requests the list info, passing the etag
 * stored in contacts, or "0" when none is stored.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.session.neighbor.NeighborInfo;
import com.talletia.ucs.sdk.session.neighbor.NeighborListener;

final class SearchTvUserUpdateListener implements NeighborListener
{
  final SearchTVResultActivity activity;

  SearchTvUserUpdateListener(SearchTVResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onNeighborFound(NeighborInfo neighbor)
  {
    if (neighbor.isTv())
    {
      UserInfo userInfo = new UserInfo();
      userInfo.setUserId(neighbor.login);
      userInfo.setUserName(neighbor.address);
      if (!this.activity.results.contains(userInfo))
        this.activity.results.add(userInfo);
      // The redraw runs even when the user was already listed.
      this.activity.adapter.notifyDataSetChanged();
      if (!this.activity.sdk.getSessionStore().containsUser(userInfo.getUserId()))
      {
        UserInfo storedUser = this.activity.contacts.getUserInfo(userInfo.getUserId(), "-1");
        ImsRequests.searchOneListInfo(userInfo.getUserId(), storedUser == null ? "0" : storedUser.getEtag());
      }
    }
  }
}
