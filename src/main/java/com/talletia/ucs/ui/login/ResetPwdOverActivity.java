/*
 * Sets a new password as the final step of a password reset, using the phone number passed in the
 * "reg_phone_number" extra. Submit checks the password against the same five rules as
 * registration, collects the single failure message, and shows it in one toast. Valid input goes
 * to LoginManager.resetPassword, and replies go to ResetPwdHandler. Back reuses the launching
 * intent to return to ValidateMessageActivity.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class ResetPwdOverActivity extends UcsActivity {

    private static final String logTag = ResetPwdOverActivity.class.getSimpleName();

    private LoginManager accountSdk;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd_over);

        // The handler is created before the LoginManager that takes it and is unregistered in
        // onDestroy.
        handler = new ResetPwdHandler(this);
        accountSdk = new LoginManager(ResetPwdOverActivity.class.getName(), handler);
        passwordInput = (EditText) findViewById(R.id.reg_password01);
        confirmPasswordInput = (EditText) findViewById(R.id.reg_password02);
        // Unlike registration, this progress dialog is not set to non-cancelable here.
        progressDialog = CommonUtil.createProgressDialog(this, "");
        intent = getIntent();
        // The phone number is read once here and used for the reset request.
        phoneNumber = intent.getStringExtra("reg_phone_number");
    }

    
    public void doBtnAction(View view) {
        int errId = 0;
        switch (view.getId()) {

        case R.id.btn_back:
            // The launching intent is reused, so its extras go back to ValidateMessageActivity,
            // including "password" if a submit already stored it.
            intent.setClass(this, ValidateMessageActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.btn_submit:

            String password01 = passwordInput.getText().toString().trim();
            String password02 = confirmPasswordInput.getText().toString().trim();

            // 密码校验
            // 1.为空 2.少于8位
            if (TextUtils.isEmpty(password01)) {
                errId = 1;
            } else if (password01.length() < 8) {
                errId = 2;
            } else if (password01.length() > 16) {
                errId = 3;
            } else if (!accountSdk.isValidAccount(password01)) {
                errId = 4;
            } else if (accountSdk.hasSequentialChars(password01)) {
                errId = 5;
            }

            if (errId != 0) {
                String message = "";
                switch (errId) {
                case 1:
                    message = getResources().getString(R.string.reg_password_null);
                    break;
                case 2:
                    message = getResources().getString(R.string.reg_password_too_short);
                    break;
                case 3:
                    message = getResources().getString(R.string.reg_password_too_long);
                    break;
                case 4:
                    message = getResources().getString(R.string.reg_password_error);
                    break;
                case 5:
                    message = getResources().getString(R.string.reg_password_too_simple);
                    break;

                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                passwordInput.requestFocus();
                break;
            }
            // 判断两次输入的密码是否相同
            if (!password02.equals(password01)) {
                Toast.makeText(this, R.string.reg_password_conform_error, Toast.LENGTH_SHORT).show();
                confirmPasswordInput.requestFocus();
                break;
            }

            // Kept on the intent, so going back afterwards also carries the new password.
            intent.putExtra("password", password01);
            // 开始，向服务器请求修改密码操作
            progressDialog.setMessage(getString(R.string.reset_pwd_tip));

            progressDialog.show();
            // The request uses the phone number from onCreate and the trimmed password.
            accountSdk.resetPassword(phoneNumber, password01);
            break;
        default:
            break;
        }
    }

    private EditText passwordInput;
    private EditText confirmPasswordInput;

    Intent intent;
    String phoneNumber;
    CommonProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back goes through the back button, returning to ValidateMessageActivity with the same
        // intent.
        findViewById(R.id.btn_back).performClick();
    }

    @Override
    protected void onDestroy() {
        accountSdk.unregisterHandler();
        super.onDestroy();
    }
}
