/*
 * Keeps only one device group expanded at a time and records the open group in the shared
 * AppContext.
 */
package com.evletra;

import android.widget.ExpandableListView;

import com.evletra.core.AppContext;

/**
 * 设备列表：同时只展开一个设备
 */
final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	private final NetworkActivity_new activity;

	GroupExpandListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		AppContext appContext = AppContext.getInstance();
		// An expandedGroup of -1 means no group is open, and groupExpanding must already be set,
		// so the first expansion only records itself. For example, with group 2 open, expanding
		// group 5 collapses 2 and records 5.
		if (appContext.groupExpanding && appContext.expandedGroup != groupPosition
				&& appContext.expandedGroup != -1 && activity.deviceListView != null) {
			activity.deviceListView.collapseGroup(appContext.expandedGroup);
		}
		appContext.groupExpanding = true;
		appContext.expandedGroup = groupPosition;
	}
}
