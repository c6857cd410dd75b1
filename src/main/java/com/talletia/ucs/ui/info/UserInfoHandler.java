/*
 * Refreshes a TVUserInfoActivity through refreshView for four message codes. It holds the activity
 * only weakly.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 用户信息或好友关系变化时刷新TV用户信息界面
 */
final class UserInfoHandler extends Handler {
	private WeakReference activityRef;

	UserInfoHandler(TVUserInfoActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		// The weak reference lets the activity be collected while messages are queued; a late
		// message then does nothing.
		TVUserInfoActivity activity = (TVUserInfoActivity) activityRef.get();
		if (activity == null)
			return;
		// Only what codes 16, 18, 21 and 51 trigger a refresh; the message's other fields are
		// never read.
		switch (msg.what) {
		case 16:
		case 18:
		case 21:
		case 51:
			activity.refreshView();
			break;
		default:
			break;
		}
	}
}
