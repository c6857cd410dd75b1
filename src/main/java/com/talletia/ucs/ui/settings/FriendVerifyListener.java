/*
 * When the network is available, saves the friend-verification switch to preferences, copies it to
 * the current user as 1 or 0, and asks the server to update the profile field "addfriendverify";
 * SettingsHandler later reports the result for that tag.
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.view.SwitchStateListener;

final class FriendVerifyListener implements SwitchStateListener {
    
    final SettingsActivity activity;
    
    FriendVerifyListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(boolean isChecked) {
        if (!CommonUtil.checkNetworkAvailable(true)) {
            return;
        }
        SettingsActivity.savePreference("setting_need_verify", activity.needVerifySlip
                .isChecked());
        // The switch itself is read rather than isChecked, so the stored and sent values both
        // match what the switch shows.
        int isNeedVerify = !activity.needVerifySlip.isChecked() ? 0 : 1;
        SessionManager.currentUser.setIsNotify(isNeedVerify);
        ImsRequests.updateUserProfile("addfriendverify");
    }
}
