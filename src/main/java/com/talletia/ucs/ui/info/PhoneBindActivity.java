/*
 * Drives binding and unbinding of the user's mobile number through a single input field whose
 * meaning depends on state: 1 for entering a phone to bind, 2 for showing the bound phone, 3 for
 * entering the SMS code and 4 for entering the password. onCreate picks the bind or unbind view
 * from the stored mobile. The next button hands the current state to PhoneBindHandler as message
 * 80. The static helpers take the activity as an argument and change its views and fields.
 * sendCode allows one code request per minute and keeps a single delayed -5 message queued for the
 * countdown.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.receiver.SmsReceiver;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.media.CommonUtil;

/**
 * 绑定手机号的activity，可以完成手机号绑定和手机号解绑操作
 *
 */
public class PhoneBindActivity extends UcsActivity {
    static final String TAG = PhoneBindActivity.class.getSimpleName();
    AccountManager sdkListener;
                
    Handler handler;
    private TextView titleText;
    Button nextButton;
    TextView resendText;
    TextView hintText;
    EditText codeInput;
    /**
     * A lastSendTime of 0 means the next sendCode call sends at once. countdown holds the seconds
     * left, and a throttled sendCode recomputes it.
     */
    long lastSendTime = 0;
    long countdown = 61L;
    // 1 绑定 2 解绑 3 输入验证码 4 输入密码
    int state;
    // 当前手机号 准备绑定到号码 验证码
    String currentPhone, boundPhone, requestId;
    LinearLayout resendLayout;
    private SmsReceiver smsReceiver;
    private CommonProgressDialog progressDialog;
    boolean changed = false;

    /**
     * Sends a new code with a fresh requestId only if at least 60 seconds have passed since the
     * last send. Otherwise it only recomputes countdown; for example, a tap 15 seconds after a
     * send gives 61 - 15 = 46 and sends no request.
     */
    final void sendCode(String phone) {
        long now = System.currentTimeMillis();
        if (now - lastSendTime >= 60 * 1000) {
            requestId = CommonUtil.createVerificationCode(TAG);
            // The progress dialog is created on first use and reused after that.
            if (progressDialog == null) {
                progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));
            }
            progressDialog.show();
            sdkListener.sendBindMobileAuthCode(SessionManager.currentUser.getUserId(), phone, requestId,
                    "1");
            // Removing before posting means repeated calls never leave more than one -5 message
            // queued, in either branch.
            handler.removeMessages(-5);
            Message msg = handler.obtainMessage(-5);
            handler.sendMessageDelayed(msg, 1000);

            // The time is recorded after the request is issued, and it becomes the start of the
            // next 60 second window.
            lastSendTime = System.currentTimeMillis();
        } else {
            countdown = 61L - ((now - lastSendTime) / 1000);
            handler.removeMessages(-5);
            Message msg = handler.obtainMessage(-5);
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    final void showBindView() {
        state = 1;
        hintText.setVisibility(View.GONE);
        resendLayout.setVisibility(View.GONE);
        titleText.setText(R.string.phone_bind_title);
        codeInput.setText("");
        codeInput.setHint(getString(R.string.phone_bind_input_phone));
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        nextButton.setText(getString(R.string.phone_bind_btn_text));
    }

    /**
     * State 2 shows the bound number read-only. Among these view methods, only the password view
     * sets the field enabled again.
     */
    private void showUnbindView() {
        state = 2;
        hintText.setVisibility(View.GONE);
        resendLayout.setVisibility(View.GONE);
        titleText.setText(R.string.phone_unbind_title);
        codeInput.setEnabled(false);
        codeInput.setText(currentPhone);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        nextButton.setText(getString(R.string.phone_bind_change_number));
    }

    // 未设置用户名时提示先去设置，否则要求输入密码
    static void showUnbindPasswordView(PhoneBindActivity activity) {
        if (TextUtils.isEmpty(SessionManager.currentUser.getRealName())) {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setTitle(R.string.reg_dialog_title_warming);
            dialog.setMessage(R.string.unbind_no_username);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(R.string.neighbor_tip_ok, new GoToProfileListener(activity));
            dialog.setNegativeButton(R.string.neighbor_tip_cancel, null);
            dialog.show();
        } else {
            activity.state = 4;
            activity.resendLayout.setVisibility(View.GONE);
            activity.hintText.setVisibility(View.VISIBLE);
            activity.hintText.setText(activity.getString(R.string.phone_bind_need_password));
            activity.codeInput.setEnabled(true);
            activity.codeInput.setText("");
            activity.codeInput.setHint(activity.getString(R.string.phone_bind_input_password));
            // The text class combined with the password variation masks the typed characters.
            activity.codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.nextButton.setText(activity.getString(R.string.ok));
        }
    }

    static void resetLastSendTime(PhoneBindActivity activity) {
        activity.lastSendTime = 0L;
    }

    /**
     * The hint shows boundPhone as the target, so boundPhone must already be set when state 3
     * starts.
     */
    static void showCodeView(PhoneBindActivity activity) {
        activity.state = 3;
        activity.hintText.setVisibility(View.VISIBLE);
        activity.hintText.setText(activity.getString(R.string.reg_send_target) + activity.boundPhone);
        activity.resendLayout.setVisibility(View.VISIBLE);
        activity.codeInput.setText("");
        activity.codeInput.setHint(activity.getString(R.string.reg_confirm_hint));
        activity.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        activity.nextButton.setText(activity.getString(R.string.reg_button_next));
        activity.nextButton.setBackgroundResource(R.drawable.btn_green_selector);
        activity.nextButton.setTextColor(activity.getResources().getColor(R.color.green));
    }

    static void markChanged(PhoneBindActivity activity) {
        activity.changed = true;
    }

    // 开始解绑：先要求输入密码
    final void startUnbind() {
        showUnbindPasswordView(this);
    }

    // 验证码已发出，显示输入验证码的界面，倒计时已在sendCode中开始
    final void startCountdown() {
        showCodeView(this);
    }

    // 解绑成功后可以重新绑定，并立即请求验证码
    final void resetBindState() {
        // Marking changed makes the back path return RESULT_OK. Clearing lastSendTime lifts the 60
        // second limit for the next sendCode call.
        markChanged(this);
        resetLastSendTime(this);
    }

    // 请求有结果后关闭等待框
    final void dismissProgress() {
        // Does nothing when the dialog was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                // Back walks the states in reverse. Code entry returns to phone entry, password
                // entry returns to the unbind view, and states 1 and 2 finish the activity,
                // returning RESULT_OK only if changed is set.
                switch (state) {
                    case 2: 
                    case 1: {
                        if (changed) {
                            setResult(RESULT_OK, new Intent());
                        }
                        finish();
                        break;
                    }
                    case 3: {
                        showBindView();
                        break;
                    }
                    case 4: {
                        showUnbindView();
                        break;
                    }
                    default: {
                        finish();
                        break;
                    }
                }
                break;
            }
            case R.id.btn_next: {
                // What next does is decided by the handler from arg1, which carries the current
                // state.
                Message msg = Message.obtain();
                msg.what = 80;
                msg.arg1 = state;
                handler.sendMessage(msg);
                break;
            }

            case R.id.btn_resend: {
                // Resend passes through the same 60 second limit, so an early tap only refreshes
                // the countdown.
                sendCode(boundPhone);
                break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // System back reuses the back button's state logic instead of always finishing.
        findViewById(R.id.btn_back).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_phone_bind);

        this.handler = new PhoneBindHandler(this);
        // AccountManager delivers SDK results to this handler until unregisterHandler is called in
        // onDestroy.
        this.sdkListener = new AccountManager(PhoneBindActivity.class.getName(), handler);

        smsReceiver = new SmsReceiver();
        // Listens for incoming SMS broadcasts for as long as the activity exists. The matching
        // unregister is in onDestroy.
        this.registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        titleText = (TextView) this.findViewById(R.id.reg_top_bar_title);
        resendText = (TextView) this.findViewById(R.id.btn_resend);
        resendLayout = (LinearLayout) this.findViewById(R.id.btn_resend_layout);
        nextButton = (Button) this.findViewById(R.id.btn_next);
        hintText = (TextView) this.findViewById(R.id.reg_validate_phone);
        codeInput = (EditText) findViewById(R.id.reg_validate_confirm);

        currentPhone = SessionManager.currentUser.getMobile();

        // 根据当前用户是否绑定手机号，来显示不同的View
        if (currentPhone == null || currentPhone.length() == 0) {
            this.showBindView();
        } else {
            this.showUnbindView();
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations made in onCreate are released here, before super, so neither SMS
        // broadcasts nor SDK results reach a destroyed activity.
        this.unregisterReceiver(smsReceiver);
        this.sdkListener.unregisterHandler();
        super.onDestroy();
    }
}
