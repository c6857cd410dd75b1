/*
 * Handles HomeActivity's messages through a weak reference, dropping them once the activity is
 * gone. Code 39 redraws the list; codes 60, 61, 63, 64 and 65 rerun the group search only when
 * arg1 is 200 or 202. Other codes are ignored.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HomeMessageHandler extends Handler {
	private WeakReference<HomeActivity> activityRef;

	public HomeMessageHandler(HomeActivity context) {
		activityRef = new WeakReference<HomeActivity>(context);
	}

	@Override
	public final void handleMessage(Message msg) {
		HomeActivity activity = activityRef.get();
		if (null != activity) {
			switch (msg.what) {
				case 39:
					activity.adapter.notifyDataSetChanged();
					break;

				case 60:
				case 61:
				case 63:
				case 64:
				case 65:
					if (msg.arg1 == 200
							|| msg.arg1 == 202) {
						activity.runSearch();
					}
					break;
			}
		}
	}
}
