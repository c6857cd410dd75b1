/*
 * Collects the phone number to verify and sends a verification code request for it. The number is
 * prefilled from the SIM's line number, or from a number already in the intent. The intent object
 * is shared with ValidateMessageActivity and carries reg_phone_number, validation_code,
 * reg_last_time and type back and forth. Its send time enforces a 60-second wait before the same
 * number can be sent again. Problems are reported to ValidatePhoneHandler as message 81, with the
 * reason in arg1.
 */
package com.talletia.ucs.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.settings.ServiceAndPolicyActivity;

/**
 * The activity enable user to input a new account and recover a existed account
 */
public class ValidatePhoneActivity extends UcsActivity {
    private final static String TAG = ValidatePhoneActivity.class.getSimpleName();
    EditText phoneInput = null;
    private CheckBox policyCheckBox = null;
    
    
    Intent intent = null;
    private Handler handler;
    private String phoneNumber;
    private String validationCode;
    private LoginManager validateRequester;
    /**
     * Set when the entered number equals the one already in the intent.
     */
    private boolean samePhone = false;
    /**
     * True when the screen opened with a number in the intent, as when returning from
     * ValidateMessageActivity.
     */
    private boolean phoneFromIntent = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_phone);
        
        handler = new ValidatePhoneHandler(this);
        validateRequester = new LoginManager(ValidatePhoneActivity.class.getName(), handler);
        intent = getIntent();
        phoneInput = (EditText) findViewById(R.id.reg_phone_text);
        policyCheckBox = (CheckBox) findViewById(R.id.reg_checkbox);
        
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (intent.getIntExtra("type", 0) == 1) {
            titleText.setText(R.string.reg_phone_requestPwd_title);
            findViewById(R.id.reg_policy_panel).setVisibility(View.GONE);
        }
        
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
        // This assignment and the one at 970 go to a local variable that shadows the field; the
        // field is set only when OK is pressed.
        String phoneNumber = tm.getLine1Number();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Removes the "+86" prefix so the field holds the bare number that the 11-digit check
            // expects.
            phoneNumber = phoneNumber.trim().replace("+86", "");
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneNumber.length());
        }
        // A number already in the intent replaces the SIM number.
        phoneNumber = intent.getStringExtra("reg_phone_number");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            phoneFromIntent = true;
        }
    }

    @Override
    protected void onDestroy() {
        validateRequester.unregisterHandler();
        super.onDestroy();
    }

    public void doBtnAction(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.reg_policy:
                startActivity(new Intent(this, ServiceAndPolicyActivity.class));
                break;
            case R.id.btn_back:
                // Returns to LoginActivity with the same intent, so its extras go along.
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_ok:
                phoneNumber = phoneInput.getText().toString().trim();
                // The number must be exactly 11 characters after trimming; otherwise arg1 1 is
                // sent.
                if (phoneNumber != null && phoneNumber.length() == 11) {

                    if (!CommonUtil.isValidPhoneNumber(phoneNumber)) {
                        // arg1 2 means the format check failed; arg1 4 below means the policy box
                        // is unchecked.
                        handler.sendMessage(handler.obtainMessage(81, 2, 0));
                        return;
                    }
                    
                    if (!policyCheckBox.isChecked()) {
                        handler.sendMessage(handler.obtainMessage(81, 4, 0));
                        return;
                    }

                    
                    if (intent.getStringExtra("reg_phone_number") != null
                            && intent.getStringExtra("reg_phone_number").equals(phoneNumber)) {
                        samePhone = true;
                    } else {
                        samePhone = false;
                        // A different number starts with no send time, so the 60-second wait below
                        // does not apply to it.
                        intent.putExtra("reg_last_time", 0);
                    }
                    intent.putExtra("reg_phone_number", phoneNumber);

                    String currentPhone = phoneNumber;
                    // The same number entered without having come from the code screen only shows
                    // a toast and sends nothing; samePhone is reset for the next press.
                    if (samePhone && !phoneFromIntent) {
                        Toast.makeText(this, getString(R.string.reg_same_phone_toast), Toast.LENGTH_SHORT)
                                .show();
                        samePhone = false;
                        break;
                    }
                    
                    // If revalidation of the same phone number to use within fixed time, prohibited.
                    if (phoneFromIntent && System.currentTimeMillis()
                            - intent.getLongExtra("reg_last_time", 0) < 60000L) {
                        // Example: a code sent 45 seconds ago gives 45000 < 60000, so arg1 5 is
                        // sent; once 60 seconds pass, a new code goes out.
                        handler.sendMessage(handler.obtainMessage(81, 5, 0));
                        return;
                    }

                    

                    // The code is generated locally and stored in the intent with the send time
                    // before the request, so the code screen can check the input without asking
                    // the server.
                    this.validationCode = CommonUtil.createVerificationCode(TAG);
                    intent.putExtra("validation_code", validationCode);
                    intent.putExtra("reg_last_time", System.currentTimeMillis());
                    
                    UcsLog.debug(TAG, "validate phone number start!");
                    int type = intent.getIntExtra("type", 0);
                    // Type 1 is the password-request flow set up in onCreate, and it is passed
                    // through to the request unchanged.
                    validateRequester.requestValidateCode(phoneNumber, validationCode, type);
                } else {
                    handler.sendMessage(handler.obtainMessage(81, 1, 0));
                }
                
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        findViewById(R.id.btn_back).performClick();
    }
}
