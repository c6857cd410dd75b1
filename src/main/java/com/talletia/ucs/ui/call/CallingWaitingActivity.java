/*
 * Places a one-to-one voice or video call and shows the callee while it rings. onCreate publishes
 * the Talking presence, creates the call through the engine, starts the ringback through the
 * handler and arms a 60-second timer. CallingWaitingHandler then turns engine messages into either
 * hangupCall or the switch to the call screen. hangupCall and onDestroy both stop the timer and
 * the ringback, and previousStatus holds the presence to restore on either path.
 */
package com.talletia.ucs.ui.call;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.AudioPlayer;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.util.Timer;

/**
 * 点对点呼叫等待界面：拨出语音或视频呼叫，对方接通后进入通话界面
 */
public class CallingWaitingActivity extends UcsActivity {

    static final String className = CallingWaitingActivity.class.getSimpleName();

    /** "1"为语音呼叫，"2"为视频呼叫 */
    String callType;
    String userUri;
    String displayName;
    String previousStatus = "";

    AudioPlayer ringtonePlayer;
    Handler handler;
    private ConfSession confSession;
    private Timer timer = new Timer();

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.calling_cancel_btn:
                UcsLog.info(className, "---->cancel button clicked!");
                hangupCall();
                break;
            default:
                break;
        }
    }

    // 挂断呼叫并关闭界面
    final void hangupCall() {
        // The timer and the ringback stop before the engine hangs up, so neither fires nor sounds
        // during teardown; the presence is restored and published before the screen closes.
        timer.cancel();
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
        ProxyLayer.engine().hangup();
        SessionManager.loggedIn = false;
        SessionManager.currentUser.setPresence(previousStatus);
        ImsRequests.publishPsMethod();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the dialog's OK button acts, through
        // CallingHangupListener.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(R.string.exit_call_tips);
        dialog.setPositiveButton(R.string.ok, new CallingHangupListener(this));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_waiting);
        SessionManager sdk = UCSApplication.getInstance().getDataStore();
        // Must exist before the ConfSession, which is built with it.
        handler = new CallingWaitingHandler(this);
        confSession = new ConfSession(CallingWaitingActivity.class.getName(), handler);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userUri = bundle.getString("userUri");
            callType = bundle.getString("callType");
        }
        // With no extras, or with any callType other than "2", the call is a voice call.
        boolean video = "2".equals(callType);

        UserInfo user = sdk.getSessionStore().getUser(userUri);
        ImageView portraitView = (ImageView) findViewById(R.id.calling_call_flag);
        if (user != null) {
            displayName = user.getBestName();
            portraitView.setImageBitmap(user.getAvatarBitmap());
        } else {
            // An unknown callee is shown by its URI, with the default avatar of an empty UserInfo.
            displayName = userUri;
            portraitView.setImageBitmap(new UserInfo().getAvatarBitmap());
        }
        ((TextView) findViewById(R.id.calling_name)).setText(displayName);
        ((TextView) findViewById(R.id.calling_call_hint)).setText(video
                ? R.string.calling_video_hint : R.string.calling_audio_hint);

        // 呼叫前发布通话中状态，挂断时恢复
        previousStatus = SessionManager.currentUser.getPresence();
        SessionManager.currentUser.setPresence("Talking");
        ImsRequests.publishPsMethod();

        // 呼叫类型：0为语音，1为视频
        if (!ProxyLayer.engine().createCall(userUri, video ? 1L : 0L)) {
            // On failure the presence is restored and the screen closes before the ringback player
            // or the timer task exist, which is why onDestroy checks ringtonePlayer for null.
            Toast.makeText(this, R.string.call_fail_tips, Toast.LENGTH_SHORT).show();
            SessionManager.currentUser.setPresence(previousStatus);
            ImsRequests.publishPsMethod();
            this.finish();
            return;
        }
        ringtonePlayer = new AudioPlayer(R.raw.ringback, AudioManager.STREAM_VOICE_CALL);
        // The ringback start is posted, so it runs on the main thread after onCreate returns.
        handler.post(new RingbackStartRunnable(this));
        // 60秒内未接通则挂断
        timer.schedule(new CallingTimeoutTask(this), 60 * 1000, 60 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling again is harmless if hangupCall already did it; the ConfSession is
        // unregistered last, so no further message reaches a destroyed screen.
        timer.cancel();
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
        confSession.unregisterHandler();
        super.onDestroy();
    }
}
