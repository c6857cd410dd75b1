/*
 * Runs the login screen. It fills the form from the last logged-in user and the saved accounts in
 * the session manager's contact store, checks the entered account and password, and passes them to
 * LoginService so the login runs in the background. Results come back through a LoginHandler
 * registered with a LoginManager, which must be unregistered in onDestroy. The static helpers take
 * the activity as an argument, so other classes in the package can reach its private form and
 * progress methods.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.main.GuideActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends UcsActivity implements TextWatcher {

    private static final String logTag = LoginActivity.class.getSimpleName();

    /**
     * These are static, so they outlive any one instance. autoLogin uses them only when both are
     * non-empty.
     */
    public static String savedAccount = "";
    public static String savedPassword = "";

    CommonDialog forceLogoutDialog;

    /**
     * Overwritten with the entered text on each login attempt that passes validation. Failed
     * checks leave it unchanged.
     */
    private LoginInfo currentAccount = new LoginInfo();
    /**
     * Feeds the account dropdown. The last logged-in user comes first, followed by the other saved
     * accounts, with no repeat of that user's account name.
     */
    List<LoginInfo> accountList = new ArrayList<LoginInfo>();
    AccountPopup accountDropdown;

    private SessionManager sdkClient;

    private CommonProgressDialog progressDialog;
    private EditText accountInput;
    private EditText passwordInput;
    private Handler handler;
    LoginManager accountSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkClient = UCSApplication.getInstance().getDataStore();

        // The handler has to exist before the LoginManager because it is passed to its
        // constructor. onDestroy unregisters it again.
        handler = new LoginHandler(this);
        accountSdk = new LoginManager(LoginActivity.class.getName(), handler);

        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.login_server));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        accountInput = (EditText) findViewById(R.id.im_account);
        passwordInput = (EditText) findViewById(R.id.im_password);
        accountInput.addTextChangedListener(this);
        progressDialog.setOnCancelListener(new LoginCancelListener(this));

        // The launching intent can ask for a notice that the user was logged out. The dialog only
        // has an OK button and no action.
        if (getIntent().getBooleanExtra("bForceLogout", false)) {
            CommonDialog aDialog = new CommonDialog(this);
            aDialog.setIcon(android.R.drawable.ic_dialog_info);
            aDialog.setTitle(R.string.tips);
            aDialog.setMessage(R.string.already_logout);
            aDialog.setPositiveButton(R.string.ok, null);
            forceLogoutDialog = aDialog;
            forceLogoutDialog.show();
        }

        LoginInfo aLoginInfo = CommonUtil.getLastLoginUser();
        if (aLoginInfo != null) {
            accountList.add(aLoginInfo);
            // Skips saved entries whose account equals the last user's, so it is not listed twice.
            // For example, with saved accounts A and B and last user A, the list becomes [A, B].
            for (Iterator iter = sdkClient.getContactStore().getAccountMap().values().iterator(); iter.hasNext();) {
                LoginInfo ca = (LoginInfo) iter.next();
                if (!aLoginInfo.getAccount().equals(ca.getAccount())) {
                    accountList.add(ca);
                }
            }
            fillAccount(aLoginInfo);
        } else {
            // With no last user, the list takes the saved accounts in the map's iteration order,
            // and the first one fills the form.
            accountList.addAll(sdkClient.getContactStore().getAccountMap().values());
            if (accountList.size() > 0) {
                fillAccount((LoginInfo) accountList.get(0));
            }
        }
        // Runs after the form is filled so that the static saved credentials, when present,
        // replace what was filled in.
        autoLogin();
    }

    /**
     * Fires only when codecType is -1 and both saved fields are non-empty. It clicks the login
     * button instead of calling the service directly, so the same network and input checks in
     * doBtnAction apply.
     */
    final void autoLogin() {
        if ((SessionManager.codecType == -1) && !TextUtils.isEmpty(savedAccount) && !TextUtils.isEmpty(savedPassword)) {
            accountInput.setText(savedAccount);
            passwordInput.setText(savedPassword);
            findViewById(R.id.im_login_btn).performClick();
        }
    }

    /**
     * These static bridges let other classes in the package fill the form, request the delete
     * confirmation, or hide the progress dialog.
     */
    static void fillAccount(LoginActivity activity, LoginInfo accountBean) {
        activity.fillAccount(accountBean);
    }

    static void removeAccount(LoginActivity activity, LoginInfo loginInfo) {
        activity.showDeleteAccountDialog(loginInfo);
    }

    static void hideProgress(LoginActivity activity) {
        activity.showProgress(false);
    }

    /**
     * The text is set only when it differs. Setting it fires afterTextChanged, which calls back
     * into fillAccount for a known account, and this check stops that round trip from repeating.
     * The cursor then goes to the end of the account name.
     */
    private void fillAccount(LoginInfo accountBean) {
        accountInput.requestFocus();
        if (!accountBean.getAccount().equals(accountInput.getText().toString())) {
            accountInput.setText(accountBean.getAccount());
        }
        accountInput.setSelection(accountBean.getAccount().length());
        passwordInput.setText(accountBean.getPassword());
    }

    /**
     * When hiding, dismiss is called only if the dialog is showing, so calling this twice is
     * harmless.
     */
    private void showProgress(boolean bShow) {
        if (bShow) {
            progressDialog.show();
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // 删除已保存帐号前的确认对话框
    void showDeleteAccountDialog(LoginInfo loginInfo) {
        CommonDialog deleteDialog = new CommonDialog(this);
        deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
        deleteDialog.setTitle(loginInfo.getAccount());
        deleteDialog.setMessage(R.string.del_account_info);
        // The confirm button passes the chosen account to AccountRemoveListener. Cancel closes the
        // dialog and does nothing else.
        deleteDialog.setPositiveButton(R.string.ok, new AccountRemoveListener(this, loginInfo));
        deleteDialog.setNegativeButton(R.string.cancel, null);
        deleteDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Typing a saved account name fills in its stored password. Any other text clears the password
     * field, so a password from a different account is not left behind.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String account = s.toString();
        if (sdkClient.getContactStore().findAccount(account) != null) {
            fillAccount(sdkClient.getContactStore().findAccount(account));
        } else {
            passwordInput.setText("");
        }
    }

    public void doBtnAction(View view) {
        Intent aIntent;
        switch (view.getId()) {
        case R.id.im_login_btn:
            // The network state is refreshed before it is read, so the check does not use a stale
            // value.
            NetWorkReceiver.updateNetworkState();
            if (!NetWorkReceiver.isNetworkAvailable()) {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                showProgress(false);
                break;
            }
            SessionManager.debugMode = false;
            String account = accountInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            // Checks run in order and stop at the first failure with a toast: empty account, empty
            // password, then a password shorter than 6 characters. For example, "12345" fails only
            // the length check.
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, R.string.login_password_null, Toast.LENGTH_SHORT).show();
                break;
            }
            if (pwd.length() < 6) {
                Toast.makeText(this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
                break;
            }
            currentAccount.setAccount(account);
            currentAccount.setPassword(pwd);
            // The progress dialog stays up after the service starts. It is hidden later through
            // hideProgress, or by cancelling it.
            showProgress(true);

            // 启动服务，在后台调用登陆接口
            Intent loginIntent = new Intent(this, LoginService.class);
            // The service reads the credentials from the "account" and "pwd" extras.
            loginIntent.putExtra("account", account);
            loginIntent.putExtra("pwd", pwd);

            startService(loginIntent);

            break;
        case R.id.reset_pwd:
        case R.id.login_register_now:
            // Reset-password and register share ValidatePhoneActivity, with type 1 for reset and 0
            // for register. The login screen is closed in both cases.
            boolean isResetPwd = (view.getId() == R.id.reset_pwd);
            Intent registerIntent = new Intent(this, ValidatePhoneActivity.class);
            registerIntent.putExtra("type", isResetPwd ? 1 : 0);
            startActivity(registerIntent);
            finish();
            break;
        case R.id.image_button_in_edittext:
            // The popup is created on first use and reused afterwards. It opens only when the list
            // has entries.
            if ((accountList == null) || (accountList.size() != 0)) {
                if (accountDropdown == null) {
                    accountDropdown = new AccountPopup(this, accountInput);
                }
                accountDropdown.show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        accountSdk.unregisterHandler();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When codecType is 1 on resume, the screen jumps to GuideActivity and closes itself.
        if (SessionManager.codecType == 1) {
            Intent reSync = new Intent(this, GuideActivity.class);
            startActivity(reSync);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen, logs out the session and then ends the whole process.
        finish();
        SessionManager.logout();
        System.exit(0);
    }
}
