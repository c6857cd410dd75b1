/*
 * An incoming conference invitation screen that rings until the user answers and then opens the
 * conference screen. onCreate reads the invite's URI and type from the intent, fills in the caller
 * view and starts the default ringtone. doBtnAction handles both buttons, and the back key goes
 * through the reject button. Every exit stops the ringtone first, either through doBtnAction or
 * through onDestroy.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 会议邀请界面：响铃，接受后进入会议界面
 */
public class ConfCallingActivity extends UcsActivity {

    static final String TAG = ConfCallingActivity.class.getSimpleName();

    /**
     * Read from the "conferenceURI" extra and passed on unchanged to the conference screen. It
     * stays null when the intent has no extras.
     */
    private String conferenceUri;
    /** "Audio"或"Video" */
    private String conferenceType;
    /**
     * Null when the device has no usable default ringtone. In that case the invitation is silent
     * and stopRing does nothing.
     */
    private Ringtone ringtone;

    public void doBtnAction(View v) {
        // The ringtone stops before either branch, so it also stops on a view id that matches
        // neither button.
        stopRing();
        switch (v.getId()) {
            case R.id.incoming_accept_btn:
                UcsLog.info(TAG, "---->accept conference " + conferenceUri);
                // Only the exact string "Video" opens the video screen. A null or any other type,
                // such as "audio", falls back to the audio screen.
                Intent intent = new Intent(this, "Video".equals(conferenceType)
                        ? ConfVideoActivity.class : ConfAudioActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("conferenceURI", conferenceUri);
                bundle.putString("conferenceType", conferenceType);
                // Marks the conference screen as joining by invitation rather than starting a
                // conference.
                bundle.putBoolean("isInvated", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.incoming_reject_btn:
                UcsLog.info(TAG, "---->refuse conference " + conferenceUri);
                // Rejecting only clears the flag and closes the screen. No hangup is sent to the
                // engine here.
                SessionManager.loggedIn = false;
                finish();
                break;
            default:
                break;
        }
    }

    private void stopRing() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Going through the reject button makes back behave exactly like rejecting, including the
        // logging and the flag reset.
        findViewById(R.id.incoming_reject_btn).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the invitation show over the lock screen, turn the screen on and keep it
        // on while it rings.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_incoming_call);

        // Both values stay null without extras, and the hint below then reads as an audio
        // invitation.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            conferenceUri = bundle.getString("conferenceURI");
            conferenceType = bundle.getString("conferenceType");
        }
        ((ImageView) findViewById(R.id.incoming_portrait)).setImageBitmap(new UserInfo().getAvatarBitmap());
        ((TextView) findViewById(R.id.incoming_name)).setText(CommonUtil.stripSipPrefix(conferenceUri));
        ((TextView) findViewById(R.id.incoming_hint)).setText("Video".equals(conferenceType)
                ? R.string.conf_invite_video_hint : R.string.conf_invite_audio_hint);

        // Ringtone.play does not loop on its own, so how long it rings depends on the device's
        // ringtone.
        ringtone = RingtoneManager.getRingtone(this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ring when the screen is destroyed without a button press, for example by the
        // system.
        stopRing();
        super.onDestroy();
    }
}
