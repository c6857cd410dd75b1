/*
 * Collects a nickname and a new password as the final step of registration. The phone number comes
 * from the launching intent. Submitting validates the input, writes the nickname and password back
 * into that same intent, and calls LoginManager.verifyCode. Replies arrive on RegisterHandler,
 * which can call performAutoLogin to log in with the "userlogin" and "password" extras through
 * LoginService.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class RegisterUserInfoActivity extends UcsActivity {
    private static final String logTag = RegisterUserInfoActivity.class.getSimpleName();

    private LoginManager accountSdk;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_info);

        // The handler must exist before the LoginManager that reports to it. It is unregistered in
        // onDestroy.
        handler = new RegisterHandler(this);
        accountSdk = new LoginManager(RegisterUserInfoActivity.class.getName(), handler);

        // 设置输入控件
        nicknameInput = (EditText) findViewById(R.id.reg_nickname);
        passwordInput = (EditText) findViewById(R.id.reg_password01);
        confirmPasswordInput = (EditText) findViewById(R.id.reg_password02);

        // The nickname gets the shared input filter plus a hard limit of 20 characters.
        InputFilter filter1 = CommonUtil.createInputFilter();
        InputFilter filter2 = new InputFilter.LengthFilter(20);
        nicknameInput.setFilters(new InputFilter[] {filter1, filter2});
        // 准备获取传值
        intent = getIntent();
        progressDialog = CommonUtil.createProgressDialog(this, "");
        // The dialog cannot be cancelled, so it stays up until code dismisses it.
        progressDialog.setCancelable(false);
    }

    /**
     * Static bridge so other classes in the package can start the post-registration login.
     */
    static void performAutoLogin(RegisterUserInfoActivity activity) {
        activity.startLoginAfterRegister();
    }

    // 注册成功后用新帐号在后台登录
    void startLoginAfterRegister() {
        progressDialog.setMessage(getString(R.string.reg_submit_progress_dialog));
        progressDialog.show();
        // The "password" extra read here is the one submit wrote into this intent, so this has to
        // run after a successful submit.
        account = intent.getStringExtra("userlogin");
        password = intent.getStringExtra("password");
        Intent loginIntent = new Intent(this, LoginService.class);
        loginIntent.putExtra("account", account);
        loginIntent.putExtra("pwd", password);
        startService(loginIntent);
    }

    
    public void doBtnAction(View view) {
        int errId = 0;
        switch (view.getId()) {

        // Back returns to a fresh LoginActivity rather than to the previous step.
        case R.id.btn_back:
            startActivity(new Intent(this, LoginActivity.class));
            finish();

            break;
        case R.id.btn_submit:

            // All three fields are trimmed, so spaces around the password are not counted or sent.
            String nickname = nicknameInput.getText().toString().trim();
            String password01 = passwordInput.getText().toString().trim();
            String password02 = confirmPasswordInput.getText().toString().trim();

            if (TextUtils.isEmpty(nickname)) {

                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                nicknameInput.requestFocus();
                break;
            }
            // 密码校验
            // 1.为空 2.少于8位
            if (TextUtils.isEmpty(password01)) {
                errId = 1;
            } else if (password01.length() < 8) {
                errId = 2;
            } else if (password01.length() > 16) {
                // The rules are checked in order, and the first one that fails sets errId: empty,
                // shorter than 8, longer than 16, rejected by isValidAccount, or flagged by
                // hasSequentialChars. For example, a 17-character password stops at errId 3.
                errId = 3;
            } else if (!accountSdk.isValidAccount(password01)) {
                errId = 4;
            } else if (accountSdk.hasSequentialChars(password01)) {
                errId = 5;
            }

            // Any failure shows the matching message and puts focus back on the password field.
            if (errId != 0) {
                switch (errId) {
                case 1:
                	  Toast.makeText(this, R.string.reg_password_null, Toast.LENGTH_SHORT).show();
                      break;
                  case 2:
                	  Toast.makeText(this, R.string.reg_password_too_short, Toast.LENGTH_SHORT).show();
                      break;
                  case 3:
                      Toast.makeText(this, R.string.reg_password_too_long, Toast.LENGTH_SHORT).show();
                      break;
                  case 4:
                      Toast.makeText(this, R.string.reg_password_error, Toast.LENGTH_SHORT).show();
                      break;
                  case 5:
                      Toast.makeText(this, R.string.reg_password_too_simple, Toast.LENGTH_SHORT).show();
                }
                passwordInput.requestFocus();
                break;
            }
            // 判断两次输入的密码是否相同
            if (!password02.equals(password01)) {
                Toast.makeText(this, getResources().getString(R.string.reg_password_conform_error), Toast.LENGTH_SHORT).show();
                confirmPasswordInput.requestFocus();
                break;
            }

            // Stored on the intent so startLoginAfterRegister can later log in with the same
            // password.
            intent.putExtra("nickname", nickname);
            intent.putExtra("password", password01);
            // 开始注册
            progressDialog.setMessage(getString(R.string.register_tip));
            progressDialog.show();
            // The phone number, password and nickname are read back from the intent extras and
            // passed to verifyCode.
            accountSdk.verifyCode(intent.getStringExtra("reg_phone_number"), intent.getStringExtra("password"), intent.getStringExtra("nickname"));

        }
    }

    /**
     * The fields are set in onCreate, and the intent field also carries data between submit and
     * the later auto-login.
     */
    private EditText nicknameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;

    Intent intent;
    String account;
    String password;
    CommonProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back goes through the back button, so both paths return to LoginActivity.
        findViewById(R.id.btn_back).performClick();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler so LoginManager stops delivering to a destroyed screen.
        accountSdk.unregisterHandler();
        super.onDestroy();
    }
}
