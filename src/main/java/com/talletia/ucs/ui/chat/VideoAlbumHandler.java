/*
 * On code 10001, clicks the activity's back button, but only while a camera is held. The activity
 * is referenced weakly, so messages that arrive after it is collected are ignored.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class VideoAlbumHandler extends Handler {
	private WeakReference activityRef = null;

	public VideoAlbumHandler(VideoAlbumActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		VideoAlbumActivity activity = (VideoAlbumActivity) activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case 10001:
					if (activity.camera != null) {
						activity.backButton.performClick();
					}
					break;
			}
		}
	}

}
