/*
 * Composes and sends an SMS inviting a phone contact to the app. onCreate fills the message from a
 * template with the current user's id and, when set, their real name, then warns if the number is
 * already a known user. Sending disables the button and records the number under a fresh id in the
 * entity store's SMS recipients map. It then sends one or more parts, each carrying a broadcast
 * "action_send_sms" intent with that id. SmsHandler later re-enables the button or closes the
 * screen, and SmsLengthUpdater keeps the remaining-characters counter current.
 */
package com.talletia.ucs.ui.pop;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.util.ArrayList;
import java.util.Random;

public class InvitedFriendSmsActivity extends UcsActivity implements TextWatcher {

    private static final String TAG = InvitedFriendSmsActivity.class.getSimpleName();
    private SessionManager sdkManager;
    private Handler handler;
    private FriendInviteManager requestTask;

    /**
     * These fields are package-private so SmsHandler and SmsLengthUpdater can read and update
     * them.
     */
    SmsManager smsManager;
    String phoneNumber;

    private EditText messageInput;
    private TextView tipView;
    TextView lengthView;
    Button sendButton;
    /**
     * Set once the already-invited dialog has been shown, so a later Send skips the check and goes
     * ahead.
     */
    private boolean dialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_invited_friend_sms);
        this.sdkManager = UCSApplication.getInstance().getDataStore();
        this.handler = new SmsHandler((this));
        this.requestTask = new FriendInviteManager(InvitedFriendSmsActivity.class
                .getName(), this.handler);
        this.smsManager = SmsManager.getDefault();
        this.messageInput = (EditText) this.findViewById(R.id.invite_msg);
        this.tipView = (TextView) this.findViewById(R.id.invite_tip);
        this.lengthView = (TextView) this.findViewById(R.id.sms_length);
        this.sendButton = (Button) this.findViewById(R.id.invite_send);
        // Registering before the setText below means the prefilled template also triggers
        // afterTextChanged and fills the counter.
        this.messageInput.addTextChangedListener(InvitedFriendSmsActivity.this);

        String name = this.getIntent().getStringExtra("name");
        this.phoneNumber = this.getIntent().getStringExtra("phoneNumber");
        this.tipView.setText(this.getString(R.string.invite_friend_sms_to, name, this.phoneNumber));
        // The real-name fragment becomes an empty string when the user has no real name, so the
        // template's second argument is never null.
        String content = String.format(this.getString(R.string.invite_friend_tips), SessionManager.currentUser.getUserId(),
                TextUtils.isEmpty(SessionManager.currentUser.getRealName()) ? "" : this.getString(R.string.invite_friend_realname,
                        SessionManager.currentUser.getRealName()));
        this.messageInput.setText(content);
        // Places the cursor at the end of the prefilled text.
        this.messageInput.setSelection(content.length());
        this.checkNotInvitedBefore();
    }

    /**
     * 检查是否是已经邀请过
     */
    private boolean checkNotInvitedBefore() {
        boolean invitedBefore = false;
        // The phone number is looked up among the user map's keys.
        if (this.sdkManager.getSessionStore().getAllUsers().containsKey(this.phoneNumber)) {
            CommonDialog dialog = new CommonDialog(InvitedFriendSmsActivity.this);
            dialog.setTitle(R.string.tips);
            dialog.setMessage(R.string.invited_before);
            dialog.setPositiveButton(R.string.ok, new SmsDismissListener(
                    InvitedFriendSmsActivity.this));
            dialog.setNegativeButton(R.string.cancel, new SmsFinishListener(
                    InvitedFriendSmsActivity.this));
            dialog.show();
            this.dialogShown = true;
            invitedBefore = true;
        }
        return invitedBefore;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // With nothing focused the touch is handled normally; otherwise it only hides the keyboard
        // and reports whether that succeeded.
        if (view == null) {
            return super.onTouchEvent(event);
        } else {
            return manager.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Posting defers the counter update to the handler's queue, so it runs after this callback
        // returns and reads the text as it is at that moment.
        this.handler.post(new SmsLengthUpdater(InvitedFriendSmsActivity.this, s));
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                InvitedFriendSmsActivity.this.finish();
                break;
            }
            case R.id.invite_send: {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (!CommonUtil.checkNetworkAvailable(true)) {
                    return;
                }
                // The trimmed copy is used only for the empty check; the untrimmed text is what
                // gets sent.
                String msg = this.messageInput.getText().toString().trim();
                if (msg.equals("")) {
                    Toast.makeText(this, R.string.invited_content_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the warning dialog appears here, this tap sends nothing; the next tap passes
                // because dialogShown is now true.
                if (this.dialogShown || !this.checkNotInvitedBefore()) {
                    // Stays disabled until SmsHandler reports a result, which stops repeated
                    // sends.
                    this.sendButton.setEnabled(false);
                    this.sendButton.setAlpha(0.5f);
                    String recordId = CommonUtil.generateUuid();
                    Intent intent = new Intent("action_send_sms");
                    intent.putExtra("smsId", recordId);
                    // The request code is random in the range 100 to 199; FLAG_UPDATE_CURRENT
                    // replaces the extras of a matching existing PendingIntent with this smsId.
                    PendingIntent sentIntent = PendingIntent.getBroadcast(this, new Random().nextInt(100) + 100, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    // Maps the new id to the recipient number before any part is sent.
                    this.sdkManager.getEntityStore().getSmsRecipients().put(recordId, this.phoneNumber);
                    String content = this.messageInput.getText().toString();
                    // Over 70 characters the text is split with divideMessage, and each part is
                    // sent separately with the same sentIntent, so every part reports under one
                    // smsId.
                    if (content.length() > 70) {
                        ArrayList<String> messages = this.smsManager.divideMessage(content);
                        for (int i = 0; i < messages.size(); i++) {
                            this.smsManager.sendTextMessage(this.phoneNumber, null, messages.get(i), sentIntent, null);
                        }
                    } else {
                        this.smsManager.sendTextMessage(this.phoneNumber, null, content, sentIntent, null);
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
    public void onDestroy() {
        // Releases the FriendInviteManager created with this activity's handler.
        this.requestTask.unregister();
        super.onDestroy();
    }

}
