/*
 * Filters and orders HomeActivity's groups on a background thread, then shows the result in the
 * activity's list. doInBackground reads the search key from params[0] and keeps groups whose name
 * or pinyin form contains it. It stores each kept group's pinyin as its extra and sorts with
 * activity.contactSorter. Only when the key is empty does it put rows with ids "-1" and "-2"
 * first. onPostExecute refills activity.friendList on the UI thread and notifies activity.adapter.
 */
package com.talletia.ucs.ui.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class GroupSearchTask extends AsyncTask {
	final HomeActivity activity;

	private GroupSearchTask(HomeActivity context) {
		this.activity = context;
	}

	GroupSearchTask(HomeActivity context, byte unused) {
		this(context);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		CharSequence key = (CharSequence) params[0];
		List<GroupInfo> list = new ArrayList<GroupInfo>();

		list.addAll(activity.sdk.getGroupRegistry().getGroupMap().values());
		// A null or empty key skips filtering, so every group stays.
		if (!TextUtils.isEmpty(key)) {
			Iterator<GroupInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				GroupInfo group = iterator.next();
				// Matching is a case-sensitive substring test, first on the name and then on its
				// pinyin; for example, key "ab" keeps "Fab" but drops "AB".
				if (!group.getGroupName().contains(key)) {
					// 名称不匹配时按拼音匹配
					PinyinUtils.getInstance();
					if (!PinyinUtils.toPinyin(group.getGroupName()).contains(key)) {
						iterator.remove();
					}
				}
			}
		}

		for (GroupInfo group : list) {
			PinyinUtils.getInstance();
			group.setExtra(PinyinUtils.toPinyin(group.getGroupName()));
		}

		Collections.sort(list, activity.contactSorter);

		List<GroupInfo> res = new ArrayList<GroupInfo>();

		// The two special rows appear only in the unfiltered view. Their ids "-1" and "-2" are the
		// ones HomeGroupAdapter and HomeItemClickListener treat as the notice row and the
		// add-group row.
		if (TextUtils.isEmpty(key)) {
			GroupInfo notice = new GroupInfo();
			notice.setGroupId("-1");
			notice.setGroupName(activity.getString(R.string.group_notice));
			res.add(notice);

			GroupInfo search = new GroupInfo();
			search.setGroupId("-2");
			search.setGroupName(activity.getString(R.string.friend_main_add_group));

			res.add(search);
		}

		res.addAll(list);

		return res;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<GroupInfo> list = (List<GroupInfo>) result;		

		activity.friendList.clear();
		activity.friendList.addAll(list);
		activity.adapter.notifyDataSetChanged();

	}
}
