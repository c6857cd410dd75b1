/*
 * Collects feedback text and sends it through FriendInviteManager, whose replies arrive on
 * FeedBackHandler. The submit label turns to the primary colour once the field holds any
 * characters, and the button stays disabled from sending until the handler re-enables it on a
 * reply. The keyboard is raised on open and hidden on return, and the manager is unregistered in
 * onDestroy.
 */
package com.talletia.ucs.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * Feedback form. Text is sent through FriendInviteManager.sendFeedback, and the reply arrives in
 * FeedBackHandler as message 91.
 */
public class FeedBackActivity extends UcsActivity implements TextWatcher {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    /**
     * Package-private so that FeedBackHandler can clear this field and re-enable submitButton.
     */
    EditText feedbackEdit;
    TextView submitButton;
    private FriendInviteManager feedbackService;

    private Handler handler;

    @Override
    public void afterTextChanged(Editable s) {
        // Counts raw characters, so text made only of spaces also shows the active colour even
        // though submit rejects it.
        int contentLength = feedbackEdit.getText().length();
        int colorId = contentLength > 0 ? R.color.text_primary : R.color.text_secondary;
        submitButton.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.feedback_return: {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before finishing so it is not left up over the previous
                // screen.
                imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            }
            case R.id.feedback_submit:
                // An empty field is ignored silently; a field holding only whitespace gets a toast
                // below instead.
                if (feedbackEdit.getText().length() == 0) {
                    break;
                }
                String feedDptn = feedbackEdit.getText().toString().trim();
                if (TextUtils.isEmpty(feedDptn)) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    // When this check fails nothing is sent and the button stays enabled.
                    if (CommonUtil.checkNetworkAvailable(true)) {
                        // Stays disabled until FeedBackHandler gets message 91, so a second tap
                        // cannot send the same text again.
                        submitButton.setEnabled(false);
                        feedbackService.sendFeedback(feedDptn);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // The handler is created before the manager because the manager is built with it.
        handler = new FeedBackHandler(this);
        
        feedbackService = new FriendInviteManager(FeedBackActivity.class.getName(), handler);

        submitButton = (TextView) findViewById(R.id.feedback_submit);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        feedbackEdit.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(feedbackEdit, InputMethodManager.SHOW_FORCED);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        feedbackEdit.addTextChangedListener(this);
    }

    @Override
    public void onDestroy() {
        // Releases the manager registered in onCreate before the activity goes away.
        feedbackService.unregister();
        super.onDestroy();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
