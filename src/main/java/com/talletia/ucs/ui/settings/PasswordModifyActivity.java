/*
 * Validates the old, new and confirmed password and sends a change request through ImsRequests.
 * Checks run in order, and the first failure shows a toast, focuses the relevant field and stops:
 * old password present and equal to the last login user's stored one, the new password rules, a
 * matching confirmation, and a new password that differs from the old. Only when all pass is the
 * new password kept in a field, the progress dialog shown and the request sent. A LoginManager
 * built with PasswordModifyHandler in onCreate is unregistered in onDestroy.
 */
package com.talletia.ucs.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class PasswordModifyActivity extends UcsActivity {
    private static final String TAG = PasswordModifyActivity.class.getSimpleName();
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private LoginManager passwordService;
    CommonProgressDialog progressDialog;
    /**
     * Set only after every check passes, just before the request is sent.
     */
    String newPassword;

    UcsDatabaseManager appConfig;
    
    private PasswordModifyHandler handler;

    public void doBtnAction(View v) {

        switch (v.getId()) {
            case R.id.card_edit_cancel:
                finish();
                break;
            case R.id.card_edit_finish:

                // All three inputs are trimmed, so leading or trailing spaces never count toward
                // length or comparisons.
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                // old password
                if (TextUtils.isEmpty(oldPassword)) {
                    oldPasswordEdit.requestFocus();
                    break;
                }
                // Relies on getLastLoginUser returning a user with a stored password.
                if (!CommonUtil.getLastLoginUser().getPassword().equals(oldPassword)) {
                    CommonUtil.showToast("原密码错误");
                    oldPasswordEdit.requestFocus();
                    break;
                }

                // new password: -10 valid, -11 empty, -12 too short, -13 too long, -14 invalid, -15 too simple
                int result = -10;
                // The first failing rule sets the code, in this order: empty, short, long,
                // invalid, sequential. For example, a 20-character value gets -13 even if it also
                // holds disallowed characters, and a 7-character value gets -12.
                if (TextUtils.isEmpty(newPassword)) {
                    result = -11;
                } else {

                    // The allowed length is 8 to 16 characters inclusive, measured after trimming.
                    if (newPassword.length() < 8) {
                        result = -12;
                    } else if (newPassword.length() > 16) {
                        result = -13;
                    } else if (!LoginManager.isValidAccount(newPassword)) {
                        // isValidAccount decides which characters are allowed; hasSequentialChars
                        // is checked only after that and marks the password too simple.
                        result = -14;
                    } else if (LoginManager.hasSequentialChars(newPassword)) {
                        result = -15;
                    }

                }

                // Each failure code maps to a string resource; the default branch leaves the tip
                // empty, and the codes set above never reach it.
                if (result != -10) {
                    String tip = "";
                    switch (result) {
                        case -11:
                            tip = getResources().getString(R.string.reg_password_null);
                            break;
                        case -12:
                            tip = getResources().getString(R.string.reg_password_too_short);
                            break;
                        case -13:
                            tip = getResources().getString(R.string.reg_password_too_long);
                            break;
                        case -14:
                            tip = getResources().getString(R.string.reg_password_error);
                            break;
                        case -15:
                            tip = getResources().getString(R.string.reg_password_too_simple);
                            break;
                        default:
                            break;
                    }

                    CommonUtil.showToast(tip);
                    newPasswordEdit.requestFocus();
                    break;
                }

                // confirm password
                if (!newPassword.equals(confirmPassword)) {
                    // Both values are trimmed, so entries that differ only in surrounding spaces
                    // still match.
                    CommonUtil.showToast("两次密码不一致");
                    confirmPasswordEdit.requestFocus();
                    break;
                }

                // Reusing the old password is rejected, with focus on the confirm field.
                if (oldPassword.equals(newPassword)) {
                    CommonUtil.showToast("新密码与原密码一致");
                    confirmPasswordEdit.requestFocus();
                    break;
                }

                this.newPassword = newPassword;
                // Shown before the request goes out so the user sees it is pending.
                progressDialog.show();

                ImsRequests.changePassword(this.newPassword);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_modify);

        this.appConfig = UCSApplication.getInstance().getSdkManager();

        
        handler = new PasswordModifyHandler(this);
        // The handler is created first because LoginManager is built with it.
        passwordService = new LoginManager(PasswordModifyActivity.class.getName(), handler);

        oldPasswordEdit = (EditText) findViewById(R.id.password_modify_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.password_modify_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.password_modify_new_password_confirm);
        progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));

    }

    @Override
    protected void onDestroy() {
        // Releases the handler registration made in onCreate.
        this.passwordService.unregisterHandler();
        super.onDestroy();
    }

}
