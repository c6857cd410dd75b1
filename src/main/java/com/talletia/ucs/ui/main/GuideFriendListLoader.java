/*
 * Builds GuideActivity's recent list off the UI thread and installs it on the UI thread.
 * doInBackground gathers users and groups that have a refresh time and adds a synthetic row for
 * each of two message ids that has stored messages. It sorts all of these with
 * activity.comparator, then appends the fixed entry rows from buildFriendItems below the sorted
 * part. onPostExecute swaps the result into recentItems, resizes the list view, toggles the empty
 * hint and calls checkUnread.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatEntity;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class GuideFriendListLoader extends AsyncTask {
	final GuideActivity activity;

	private GuideFriendListLoader(GuideActivity ga) {
		this.activity = ga;
	}

	GuideFriendListLoader(GuideActivity ga, byte unused) {
		this(ga);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ArrayList<ChatEntity> res = new ArrayList<ChatEntity>();
		// Only entries whose last refresh time is above 0 are kept, so a user or group with time 0
		// never appears here.
		for (UserInfo u : (Collection<UserInfo>) activity.sdk.getSessionStore().getUsers().values())
			if (u.getLastRefreshTime() > 0)
				res.add(u);
		for (GroupInfo g : (Collection<GroupInfo>) activity.sdk.getGroupRegistry().getGroupMap().values())
			if (g.getLastRefreshTime() > 0)
				res.add(g);

		List<ChatMessage> notices = activity.database.listChatMsgsForUser(
				SessionManager.currentUser.getUserId(),
				"-11");
		// The row is added only when messages exist. Its refresh time copies the send time of the
		// returned list's last element; for example, three messages give the third one's time.
		if (notices.size() > 0) {
			UserInfo u = new UserInfo();
			u.setUserId("-5");
			u.setUserName(activity.getString(R.string.friend_notice));
			u.setLastRefreshTime(notices.get(notices.size() - 1).getSendTime());
			res.add(u);
		}
		List<ChatMessage> groupNotices = activity.database.listChatMsgsForUser(
				SessionManager.currentUser.getUserId(),
				"-12");
		if (groupNotices.size() > 0) {
			UserInfo u = new UserInfo();
			u.setUserId("-6");
			u.setUserName(activity.getString(R.string.group_notice));
			u.setLastRefreshTime(groupNotices.get(groupNotices.size() - 1).getSendTime());
			res.add(u);
		}

		// Sorting happens before the append below, so the entry rows always stay at the end, in
		// buildFriendItems' order.
		Collections.sort(res, activity.comparator);

		ArrayList<UserInfo> items = buildFriendItems();

		// 只添加已配置 id 的入口项
		for (ChatEntity entity : items)
			if (!entity.getId().equals("0"))
				res.add(entity);

		return res;
	}

	/**
	 * Returns the entry rows in a fixed order: add-contact, recommend (conditional), invite, then
	 * search. Each id is read from the default SharedPreferences and is "0" when unset.
	 */
	private ArrayList<UserInfo> buildFriendItems() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		ArrayList<UserInfo> res = new ArrayList<UserInfo>();

		UserInfo m = new UserInfo();
		m.setUserId(prefs.getString("add_friend_contact_id", "0"));
		m.setUserName(activity.getString(R.string.add_contact_friends));
		res.add(m);

		// Becomes true at the first recommendation that is neither the current user nor already in
		// the session store, and the loop stops there.
		boolean contactInCloud = false;
		List<UserInfo> contacts = activity.database.listFriendRecommends(SessionManager.currentUser.getUserId());
		TelephonyManager tm = (TelephonyManager) UCSApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// When the device id is null or empty, only the current user's recommendations are
		// checked.
		if (!TextUtils.isEmpty(imei)) {
			contacts.addAll(activity.database.listFriendRecommends(imei));
		}
		for (UserInfo contact : contacts) {
			if (contact.getUserId().equals(SessionManager.currentUser.getUserId()))
				continue;
			if (activity.sdk.getSessionStore().containsUser(contact.getUserId()))
				continue;
			contactInCloud = true;
			break;
		}
		if (contactInCloud) {
			UserInfo info = new UserInfo();
			info.setUserId(prefs.getString("add_friend_recomend_id", "0"));
			info.setUserName(activity.getString(R.string.add_recomend_friends));
			res.add(info);
		}

		m = new UserInfo();
		m.setUserId(prefs.getString("add_friend_invite_id", "0"));
		m.setUserName(activity.getString(R.string.home_select_friend));
		res.add(m);

		m = new UserInfo();
		m.setUserId(prefs.getString("add_friend_search_id", "0"));
		m.setUserName(activity.getString(R.string.search_friend));
		res.add(m);

		return res;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<ChatEntity> users = (List<ChatEntity>) result;

		// Runs on the UI thread: the list is replaced in place and the adapter notified before the
		// layout and unread checks.
		activity.recentItems.clear();
		activity.recentItems.addAll(users);
		activity.listAdapter.notifyDataSetChanged();

		// An empty list wraps its content, a non-empty one fills the parent.
		if (activity.recentItems.isEmpty()) {
			activity.listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else {
			activity.listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		// the hint to add a friend shows only while the list has no rows
		activity.emptyText.setVisibility(activity.recentItems.isEmpty() ? View.VISIBLE : View.GONE);
		
		activity.checkUnread();
	}
}
