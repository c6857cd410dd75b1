/*
 * Handles feedback replies for FeedBackActivity through a weak reference, so a pending reply does
 * not keep a closed activity alive; messages that arrive after it is gone are dropped. Message 91
 * re-enables submit, then arg1 picks the outcome: 200 clears the field and shows success, -1
 * reports no network, 400 reports failure, and other codes do nothing more.
 */
package com.talletia.ucs.ui.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.WeakReference;

final class FeedBackHandler extends Handler {
	private WeakReference activityRef;

	public FeedBackHandler(FeedBackActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		FeedBackActivity activity = (FeedBackActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {

		// feedback submit response
		case 91:
			activity.submitButton.setEnabled(true);
			switch (msg.arg1) {
			case 200:
				activity.feedbackEdit.setText("");
				Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				CommonUtil.showToast("网络不可用，请检查网络设置");
				break;
			case 400:
				Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
