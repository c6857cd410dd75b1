/*
 * Opens the screen for a tapped group row of HomeActivity. The notice row ("-1") opens
 * HomeNoticeActivity, the add-group row ("-2") opens SearchHomeActivity, and any other group opens
 * DialogueActivity with its id in the "DialogueURI" extra. The item comes from the list's own
 * adapter.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;

final class HomeItemClickListener implements AdapterView.OnItemClickListener {
	final HomeActivity activity;

	HomeItemClickListener(HomeActivity ha) {
		this.activity = ha;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupInfo g = (GroupInfo) ((Adapter) parent.getAdapter()).getItem(position);
		if (null != g) {
			Intent i = new Intent();
			if (g.getGroupId().equals("-1")) {
				i.setClass(activity, HomeNoticeActivity.class);
			} else if (g.getGroupId().equals("-2")) {
				i.setClass(activity, SearchHomeActivity.class);
			} else {
				i.putExtra("DialogueURI", g.getGroupId());
				i.setClass(activity, DialogueActivity.class);
			}
			activity.startActivity(i);
		}
	}
}
