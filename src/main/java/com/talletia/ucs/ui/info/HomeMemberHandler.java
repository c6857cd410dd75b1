/*
 * Keeps a HomeMemberActivity in step with events for its familyUri: 64 or 65 with arg1 200 or 202
 * closes the screen, and 53, 63 or 66 re-sort the members before the adapter is told the data
 * changed.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class HomeMemberHandler extends Handler {
	private WeakReference activityRef;

	public HomeMemberHandler(HomeMemberActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		HomeMemberActivity activity = (HomeMemberActivity) activityRef.get();
		if (activity == null)
			return;
		switch (msg.what) {
		case 64:
		case 65:
			if ((msg.arg1 == 200 || msg.arg1 == 202)
					&& activity.familyUri.equals(msg.obj))
				activity.finish();
			break;

		case 53:
		case 63:
		case 66:
			if (activity.familyUri.equals(msg.obj)) {
				activity.sortMembers();
				activity.memberAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
