/*
 * Lets the user enter the SMS verification code sent to a phone number, or ask for a new one. The
 * code, phone, send time and type arrive as extras on the intent that ValidatePhoneActivity fills.
 * The same intent object is updated and passed back on the way back, so both screens share that
 * state. startCountdown either sends a fresh code when 60 seconds have passed or resumes the
 * remaining wait. The typed code is compared locally, and the result goes to
 * ValidateMessageHandler as message 82.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.receiver.SmsReceiver;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.ucs.ui.common.UcsActivity;

public class ValidateMessageActivity extends UcsActivity{
    private final static String TAG = ValidateMessageActivity.class.getSimpleName();
    TextView resendText = null;
    private TextView phoneTextView = null;
    EditText codeInput = null;
    
    String validationCode;
    /**
     * Seconds left before another code may be sent, recomputed from reg_last_time when the screen
     * reopens during the wait.
     */
    long countdownSeconds = 61;
    Handler handler;
    Intent intent = null;
    private LoginManager validateRequester;
    private String phoneNumber;
    private SmsReceiver smsReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_message);
        
        UCSApplication.getInstance().getDataStore();
        handler = new ValidateMessageHandler(this);
        // Created before startCountdown runs in onCreate, because that method sends through both
        // the requester and the handler.
        validateRequester = new LoginManager(ValidateMessageActivity.class.getName(), handler);
        smsReceiver = new SmsReceiver();
        // The receiver stays registered for the activity's lifetime and is unregistered in
        // onDestroy.
        registerReceiver(smsReceiver,
                new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        
        intent = getIntent();

        phoneNumber = getIntent().getStringExtra("reg_phone_number");
        validationCode = getIntent().getStringExtra("validation_code");
        
        /* initialize the countdown */
        startCountdown();
        
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        // Type 1 switches the title for the password-request flow; other values keep the layout's
        // title.
        if (intent.getIntExtra("type", 0) == 1) {
            titleText.setText(R.string.reg_phone_requestPwd_title);
        }
        
        resendText = (TextView) findViewById(R.id.resend_text);
        phoneTextView = (TextView) findViewById(R.id.reg_validate_phone);
        codeInput = (EditText) findViewById(R.id.reg_validate_confirm);

        resendText.setTextColor(getResources().getColor(R.color.text_secondary));
        phoneTextView.append(getIntent().getStringExtra("reg_phone_number"));
    }
    
    public void doBtnAction(View view) {
        int viewId = view.getId();

        switch (viewId) {
        case R.id.btn_back:
            intent.setClass(this, ValidatePhoneActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.btn_next:
            // The comparison is local, against the code passed in the intent or generated by
            // startCountdown, so validationCode must already be set when this runs.
            boolean codeValidated = this.validationCode.equals(codeInput
                    .getText().toString().trim());

            if (codeValidated) {
                // arg1 14 reports a match and 15 a mismatch.
                handler.sendMessage(handler.obtainMessage(82, 14, 0));
            } else {
                handler.sendMessage(handler.obtainMessage(82, 15, 0));
            }
            break;
        case R.id.resend_text:
            startCountdown();
            break;
        default:
            break;
        }
    }
    
    // Requests a new code once 60 seconds have passed, otherwise resumes the running countdown
    private void startCountdown() {
        // A missing extra reads as 0, so the first visit always sends a code.
        long lastResendTime = intent.getLongExtra("reg_last_time", 0);
        if (System.currentTimeMillis() - lastResendTime >= 60000L) {
            validationCode = CommonUtil.createVerificationCode(TAG);
            this.validationCode = CommonUtil.createVerificationCode(TAG);
            intent.putExtra("validation_code", this.validationCode);
            intent.putExtra("reg_last_time", System.currentTimeMillis());
            
            UcsLog.debug(TAG, "validate phone number start!");
            validateRequester.requestValidateCode(phoneNumber, validationCode,
                    intent.getIntExtra("type", 0));
            
            // Clears any pending message 1 so that repeated calls leave only one delayed message
            // queued.
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, 1000);
            intent.putExtra("reg_last_time", System.currentTimeMillis());
        } else {
            // Example: a code sent 20 seconds ago gives 61 - 20 = 41 seconds, and the integer
            // division drops partial seconds.
            countdownSeconds = 61L - ((System.currentTimeMillis() - lastResendTime) / 1000);
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, 1000);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Routes the back key through the back button's click handler, so both leave the screen
        // the same way.
        findViewById(R.id.btn_back).performClick();
    }
    
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; unregisterHandler detaches the handler from
        // the requester.
        unregisterReceiver(smsReceiver);
        validateRequester.unregisterHandler();
        super.onDestroy();
    }
}
