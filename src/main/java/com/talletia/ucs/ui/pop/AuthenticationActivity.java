/*
 * Collects a verification message before a friend request is sent and returns it to the caller.
 * onCreate reads the target userId and checks it against the session store's user map. If the user
 * is already there, a dialog lets the user stay (dismiss) or leave (finish). On OK the edited text
 * goes back as the "info" extra of the launching intent, with RESULT_OK.
 */
package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

public class AuthenticationActivity extends UcsActivity {

    /**
     * Resolved when the activity object is constructed, before onCreate runs.
     */
    private SessionManager sdkManager = UCSApplication.getInstance().getDataStore();
    private String userId;
    private EditText etMsg;
    private boolean isDialogShow = false;

    /**
     * 检查是否是已经添加为好友
     * @return 已添加过:true 未添加:false
     */
    private boolean checkIsAdded() {
        boolean isAdded = false;
        if (sdkManager.getSessionStore().getAllUsers().containsKey(userId)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.tips);
            dialog.setMessage(R.string.added_before);
            dialog.setPositiveButton(R.string.ok, new DismissDialogListener(this));
            dialog.setNegativeButton(R.string.cancel, new FinishActivityListener(this));
            dialog.show();
            // Recording that the warning was seen lets the next OK tap skip this check and go
            // ahead.
            isDialogShow = true;
            isAdded = true;
        }
        return isAdded;
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.back_bt: {
                finish();
                break;
            }
            case R.id.ok: {
                if (CommonUtil.checkNetworkAvailable(true)) {
                    // Short-circuit order matters: once the dialog has been shown, checkIsAdded is
                    // not called again, so the warning appears only once; otherwise a user already
                    // in the map blocks the result.
                    if (isDialogShow || !checkIsAdded()) {
                        String msg = etMsg.getText().toString();
                        getIntent().putExtra("info", msg);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        etMsg = (EditText)this.findViewById(R.id.authentication_msg);
        // Caps the editable message at 120 characters.
        etMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        etMsg.setText(getResources().getString(R.string.auth_msg, SessionManager.currentUser.getBestName()));
        etMsg.selectAll();
        userId = getIntent().getStringExtra("userId");
        // Must follow reading userId, which the check looks up.
        checkIsAdded();
    }
}
