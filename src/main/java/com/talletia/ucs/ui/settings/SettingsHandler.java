/*
 * Dispatches messages to SettingsActivity on the main thread. -100 dismisses the progress dialog,
 * and 1, 4 and 3001 all refresh the verification switch. 24 reports the outcome of a profile
 * update; only the "addfriendverify" tag that FriendVerifyListener sends is handled.
 */
package com.talletia.ucs.ui.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.WeakReference;

final class SettingsHandler extends Handler {
    /**
     * Held weakly so that pending messages do not keep a finished activity in memory; a collected
     * activity makes every message a no-op.
     */
    private WeakReference activityRef;
    
    public SettingsHandler(SettingsActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message message) {
        SettingsActivity activity = (SettingsActivity)this.activityRef.get();
        if (activity == null) {
            return;
        }
        switch (message.what) {
        case -100:
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            break;
        case 1:
        case 4:
        case 3001:
            activity.refreshVerifySwitch();
            break;
        case 24:
            // Calling equals on the literal copes with a null obj; other update tags under message
            // 24 are ignored.
            if ("addfriendverify".equals(message.obj)) {
                // arg1 of 1 means the server accepted the change, and any other value takes the
                // failure branch.
                if (message.arg1 != 1) {
                    // restore the switch to the last saved value
                    activity.needVerifySlip
                            .setChecked(CommonUtil.getUserPreferences().getBoolean(
                                    "setting_need_verify", false));
                    Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        default:
            break;
        }
    }
}
