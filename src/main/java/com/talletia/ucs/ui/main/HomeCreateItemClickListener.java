/*
 * Makes a tap anywhere on a HomeCreateActivity row act like a tap on that row's friend_iv_check
 * view, whose own click listener then does the toggling.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.R;

final class HomeCreateItemClickListener implements AdapterView.OnItemClickListener {
	final HomeCreateActivity activity;

	HomeCreateItemClickListener(HomeCreateActivity hca) {
		activity = hca;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View checkBox = view.findViewById(R.id.friend_iv_check);
		checkBox.performClick();
	}
}
