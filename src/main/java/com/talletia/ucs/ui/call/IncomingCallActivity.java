/*
 * An incoming call screen that rings and lets the user answer or reject. onCreate reads the caller
 * URI and the call type from the intent and shows the caller's stored name and avatar, or the bare
 * number if the caller is unknown. It also registers an IncomingCallHandler with a ConfSession, so
 * that engine events can close the screen. Answering opens the audio or video call screen.
 * Rejecting, the back key and the handler's events all end in rejectCall, which stops the ring,
 * hangs up and finishes. onDestroy unregisters the handler.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 来电界面：响铃，接听后进入语音或视频通话界面，拒绝则挂断
 */
public class IncomingCallActivity extends UcsActivity {

    static final String TAG = IncomingCallActivity.class.getSimpleName();

    /**
     * The handler compares this with the URI in caller status messages, so it is package-visible.
     */
    String callingUri;
    /** 0为语音来电，1为视频来电 */
    int callingType;

    private Ringtone ringtone;
    /**
     * This is kept as a field so that ConfSession can deliver messages to it while the screen is
     * open.
     */
    private Handler handler;
    private ConfSession confSession;

    /**
     * Only the accept branch stops the ringtone itself. The reject branch relies on rejectCall to
     * do it.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.incoming_accept_btn:
                UcsLog.info(TAG, "---->accept button clicked!");
                stopRing();
                // 接听即建立通话，通话界面挂断时据此通知引擎并保存通话记录
                SessionManager.loggedIn = true;
                // 通话界面以callType 1接听来电
                Intent intent = new Intent(this, callingType == 1
                        ? VideoDisplayActivity.class : AudioDisplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userUri", callingUri);
                bundle.putInt("callType", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.incoming_reject_btn:
                UcsLog.info(TAG, "---->reject button clicked!");
                rejectCall();
                break;
            default:
                break;
        }
    }

    /**
     * This is shared by the reject button, the back key and IncomingCallHandler. It always hangs
     * up through the engine before closing the screen.
     */
    final void rejectCall() {
        stopRing();
        ProxyLayer.engine().hangup();
        SessionManager.loggedIn = false;
        finish();
    }

    private void stopRing() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back cannot simply dismiss the screen. It rejects the call through the same path as the
        // button.
        findViewById(R.id.incoming_reject_btn).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁屏时也显示来电并点亮屏幕
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_incoming_call);
        handler = new IncomingCallHandler(this);
        // The session is created before the extras are read, so events can arrive from this point
        // on. The handler ignores them once the activity is finishing.
        confSession = new ConfSession(IncomingCallActivity.class.getName(), handler);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            callingUri = bundle.getString("callingURI");
            callingType = bundle.getInt("callingType");
        }
        UcsLog.info(TAG, "callingUri=" + callingUri + "; callingType=" + callingType);

        // The number is the URI without its SIP prefix. It is used both as the lookup key and as
        // the fallback name.
        String number = CommonUtil.stripSipPrefix(callingUri);
        UserInfo user = UCSApplication.getInstance().getDataStore().getSessionStore().getUser(number);
        ImageView portraitView = (ImageView) findViewById(R.id.incoming_portrait);
        TextView nameView = (TextView) findViewById(R.id.incoming_name);
        // An unknown caller is shown with the default avatar of a new UserInfo and with the number
        // as the name.
        if (user != null) {
            portraitView.setImageBitmap(user.getAvatarBitmap());
            nameView.setText(user.getBestName());
        } else {
            portraitView.setImageBitmap(new UserInfo().getAvatarBitmap());
            nameView.setText(number);
        }
        ((TextView) findViewById(R.id.incoming_hint)).setText(callingType == 1
                ? R.string.incoming_video_hint : R.string.incoming_audio_hint);

        ringtone = RingtoneManager.getRingtone(this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // With no default ringtone the call is shown without sound.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    protected void onDestroy() {
        stopRing();
        // Unregistering stops messages from reaching the handler after the screen is gone.
        confSession.unregisterHandler();
        super.onDestroy();
    }
}
