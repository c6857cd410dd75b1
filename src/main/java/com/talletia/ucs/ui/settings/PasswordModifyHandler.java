/*
 * Receives the result of a password change on the main thread for PasswordModifyActivity. Message
 * 85 hides the progress dialog. On success it saves the new password into the last login record
 * and closes the screen; otherwise it shows a failure toast.
 */
package com.talletia.ucs.ui.settings;

import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.LoginInfo;

import java.lang.ref.WeakReference;

final class PasswordModifyHandler extends Handler {
    /**
     * A weak reference keeps the handler from holding the activity alive; once the activity is
     * collected, messages are dropped.
     */
    private WeakReference activityRef;
    
    public PasswordModifyHandler(PasswordModifyActivity activity) {
        activityRef = new WeakReference(activity);
    }
    @Override
    public final void handleMessage(Message message) {
        PasswordModifyActivity activity = (PasswordModifyActivity)activityRef.get();
        if (activity == null) {
            return;
        }
        switch (message.what) {
			case 85:
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				// arg1 carries the result code, and only 200 counts as success: 500, for example,
				// shows the failure toast and leaves the screen open.
				if (message.arg1 == 200) {
					LoginInfo loginInfo = CommonUtil.getLastLoginUser();
					loginInfo.setPassword(activity.newPassword);
					// The stored account row is replaced, keyed by the account name.
					activity.appConfig.updateUserAccount(loginInfo.getAccount(),loginInfo.toContentValues());
					CommonUtil.showToast(activity.getString(R.string.modify_pwd_success));
					activity.finish();
				} else {
					CommonUtil.showToast(activity.getString(R.string.modify_pwd_fail));
				}
				break;
			default:
				break;
			}
        }
}
