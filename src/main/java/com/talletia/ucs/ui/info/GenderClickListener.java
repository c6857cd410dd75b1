/*
 * Handles the gender popup. Each of the three choice rows closes the popup and, only when the
 * network is available, stores the chosen code on the current user, updates the sex label and asks
 * the server to update the sex field. Cancel only closes the popup.
 */
package com.talletia.ucs.ui.info;

import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

final class GenderClickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;

    GenderClickListener(PersonalInfoActivity personalInfo) {
        activity = personalInfo;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_gender_male_rllayout: // 男
            case R.id.personal_info_gender_female_rllayout: // 女
            case R.id.personal_info_gender_secrecy_rllayout: // 保密
            {
                this.activity.genderPopup.dismiss();
                if (CommonUtil.checkNetworkAvailable(true)) {
                    // Each row's content description holds its numeric gender code, so a
                    // description that is not a number makes parseInt throw.
                    int value = Integer.parseInt(v.getContentDescription().toString());
                    SessionManager.currentUser.setGender(value);
                    // The label is built from getGender after the set, so it shows the value the
                    // user object actually kept.
                    this.activity.sexText.setText(Gender.fromCode(SessionManager.currentUser.getGender()).toString());
                    ImsRequests.updateUserProfile("sex");
                }
                break;
            }
            case R.id.personal_info_gender_cancel_btn: // 取消
            {
                this.activity.genderPopup.dismiss();
                break;
            }

            default:
                break;
        }
    }
    
}
