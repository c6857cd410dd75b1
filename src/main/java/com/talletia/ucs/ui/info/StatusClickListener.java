/*
 * Handles the presence popup. Choosing online or hidden closes the popup and, only when the
 * network is available, sets the current user's presence, refreshes the status label and publishes
 * the new presence. Cancel only closes the popup.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

final class StatusClickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;

    StatusClickListener(PersonalInfoActivity personalInfo) {
        activity = personalInfo;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_status_online_rllayout: // 上线
            case R.id.personal_info_status_hide_rllayout: // 隐藏
            {
                this.activity.statusPopup.dismiss();

                if (CommonUtil.checkNetworkAvailable(true)) {
                    String presence;
                    // A content description of "0" selects Hide. Any other value, null included,
                    // selects Online, which matches refreshStatus treating everything except Hide
                    // as online.
                    if ("0".equals(v.getContentDescription())) {
                        presence = "Hide";
                    } else {
                        presence = "Online";
                    }

                    SessionManager.currentUser.setPresence(presence);
                    this.activity.refreshStatus();
                    ImsRequests.publishPsMethod();
                }
                break;
            }
            case R.id.personal_info_status_cancel_btn: // 取消
            {
                this.activity.statusPopup.dismiss();
                break;
            }

            default:
                break;
        }
    }

}
