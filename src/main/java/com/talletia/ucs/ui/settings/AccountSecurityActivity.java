/*
 * Shows the signed-in user's mobile number and sends taps on to the phone binding and password
 * change screens. The number is read from SessionManager.currentUser in onCreate and read again on
 * each onResume, so a change made on the phone binding screen shows when the user returns here.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.info.PhoneBindActivity;

/**
 * the setting account and security info UI
 */

public class AccountSecurityActivity extends UcsActivity {
    private static final String TAG = AccountSecurityActivity.class.getSimpleName();
    private TextView mobilePhoneText;

    /**
     * Click handler chosen by view id; any id not listed falls to default and does nothing.
     */
    public void doBtnAction(View v) {

        switch (v.getId()) {
            case R.id.security_return:
                finish();
                break;
            case R.id.mobile_phone_layout:
                startActivity(new Intent(AccountSecurityActivity.this, PhoneBindActivity.class));
                break;
            case R.id.password_layout:
                startActivity(new Intent(AccountSecurityActivity.this, PasswordModifyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_security);
        mobilePhoneText = (TextView) findViewById(R.id.mobile_phone);
        // Relies on SessionManager.currentUser being set before this screen opens.
        mobilePhoneText.setText(SessionManager.currentUser.getMobile());
        mobilePhoneText.setSelected(true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs again each time the screen comes back to the front, including after
        // PhoneBindActivity closes.
        mobilePhoneText.setText(SessionManager.currentUser.getMobile());
    }
}
