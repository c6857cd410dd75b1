/*
 * Runs the screen for an active one-to-one voice call. onCreate reads the peer uri and call type
 * from the intent extras and shows the peer's avatar and name. It accepts the call when callType
 * is 1, switches the user's presence to "Talking", starts native audio, restores a saved media
 * volume and posts an ongoing-call notification. While the call runs, taps toggle microphone mute
 * and the audio route, and a proximity sensor registered in onStart drives a wake lock that onStop
 * releases. Hangup saves a call record, hangs up the engine and restores the presence; onDestroy
 * stores the volume and removes the notification.
 */
package com.talletia.ucs.ui.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.receiver.PhoneStateReceiver;
import com.talletia.ucs.sdk.entity.ChatSession;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.util.Timer;

import zime.media.VideoDeviceCallBack;

/**
 * Implements SensorEventListener so the activity itself receives the proximity readings it
 * registers for in onStart.
 */
public class AudioDisplayActivity extends UcsActivity  implements SensorEventListener {
    static {
        // TAG is declared final without an initializer, so it is assigned here; it serves as both
        // the log tag and the wake lock tag.
        TAG = AudioDisplayActivity.class.getCanonicalName();
    }
    private ImageView callerPhoto;
    private TextView callerName;
    /**
     * Its displayed text is what gets saved as the call duration in the call record.
     */
    Chronometer audioTime;

    private ImageView muteButton;
    private ImageView volumeButton;
    private SessionManager sessionManager;
    private ConfSession confSession;
    private Handler handler;
    /**
     * Raw uri from the "userUri" extra; callerNumber below is this uri after
     * CommonUtil.stripSipPrefix, and it is the key for the user lookup and the number in the call
     * record.
     */
    String callerUri;
    String callerNumber;
    private String callerDisplayName;
    private String displayNumber;
    /**
     * Read from the "callType" extra: 1 makes onCreate accept the call, and records store 1 as 2
     * and any other value as 1.
     */
    int callType;
    static final String TAG;
    private AudioManager audioManager;
    /**
     * Media-stream volume from before the call, put back in onDestroy.
     */
    private int originalVolume;
    private boolean muted = false;
    private boolean speakerOn = true;

    /**
     * Runs AudioFinishTask 2000 ms after a hangup tap that arrives while no call is active.
     */
    private Timer hangupTimer = new Timer();
    /**
     * Lets onResume skip the unmute on the resume that directly follows onCreate.
     */
    private boolean firstResume = true;
    /**
     * Set in onCreate just before the presence is saved; resetCallState writes presence back only
     * when this is true.
     */
    private boolean callStarted = false;
    
    private SensorManager sensorManager; // 用于拿到SensorManager对象
    private WakeLock wakeLock;           // 锁屏唤醒
    /**
     * Presence saved in onCreate before it is replaced by "Talking"; resetCallState publishes it
     * again.
     */
    private String statusText = "";

    /**
     * Passes true to the native record mute, which silences the microphone; resumeCall uses it,
     * and a later onResume unmutes unless the phone is ringing or the user muted.
     */
    static void muteRecord() {
        AudioMsg.JAVASetRecordMute0(true);
    }

    // 网络异常或对方挂断时结束通话
    static void endCall(AudioDisplayActivity activity) {
        hangupAndFinish(activity);
    }

    // 通话中有手机来电或去电时保持通话，只关闭麦克风，回到界面后再打开
    static void resumeCall() {
        muteRecord();
    }

    // 结束通话并关闭界面
    static void hangupAndFinish(AudioDisplayActivity activity) {
        // The flag is cleared right after the check, so the record is saved and the engine hung up
        // once; a second call skips both but still resets presence and finishes.
        if (SessionManager.loggedIn) {
            SessionManager.loggedIn = false;
            // Direction is 2 for callType 1 and 1 otherwise; the duration is the chronometer text,
            // e.g. "01:23".
            ConfSession.saveConfMessage(activity.callerNumber, activity.callType == 1 ? 2 : 1, 1,
                    2, activity.audioTime.getText().toString());
            ProxyLayer.engine().hangup();
        }
        // Runs whatever loggedIn was, so presence is restored even when the engine call had
        // already ended.
        activity.resetCallState();
        activity.finish();
    }
    
    /**
     * The callStarted guard means presence is only written back after onCreate has saved it into
     * statusText.
     */
    final void resetCallState() {
        if (callStarted) {
            SessionManager.currentUser.setPresence(statusText);
            ImsRequests.publishPsMethod();
        }
    }

    /**
     * Dispatches by view id; each toggle keeps its boolean flag and its button icon in step.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.audio_display_mute_iv:
                UcsLog.debug(TAG, "--- mbMute = " + muted);
                // When muted, unmute and show the mic-on icon; otherwise mute and show mic-off.
                if (muted) {
                    muteButton.setImageResource(R.drawable.audio_mic_on);
                    AudioMsg.JAVASetRecordMute0(false);
                    muted = false;
                } else {
                    muteButton.setImageResource(R.drawable.audio_mic_off);
                    AudioMsg.JAVASetRecordMute0(true);
                    muted = true;
                }
                break;
            case R.id.audio_display_volume_iv:
                UcsLog.debug(TAG, "--- isSpeakon = " + speakerOn);
                // Leaving speaker mode: in-call mode, speakerphone off and voice-call volume set
                // to its maximum; from then on onKeyDown steps STREAM_VOICE_CALL.
                if (speakerOn) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                            AudioManager.FLAG_PLAY_SOUND);
                    volumeButton.setImageResource(R.drawable.audio_volume_off);
                    speakerOn = false;
                } else {
                    // Returning to speaker mode only resets the audio mode and the flag;
                    // speakerphone is not switched back on here.
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    volumeButton.setImageResource(R.drawable.audio_volume_on);
                    speakerOn = true;
                }
                break;
            case R.id.audio_display_hangup_btn:
                UcsLog.info(TAG, "---->hangup button clicked!");
                // 结束会话
                if (SessionManager.loggedIn) {
                    // Same record as hangupAndFinish, but presence is reset before the engine
                    // hangup and this branch does not call finish itself.
                    ConfSession.saveConfMessage(callerNumber, callType == 1 ? 2 : 1, 1,
                            2, audioTime.getText().toString());
                    resetCallState();
                    ProxyLayer.engine().hangup();
                    SessionManager.loggedIn = false;
                } else {
                    UcsLog.info(TAG, "the call has not been started, but hangup button clicked.");
                    // No active call: the finish task is scheduled on the timer thread instead of
                    // finishing at once.
                    AudioFinishTask task = new AudioFinishTask(this);
                    hangupTimer.schedule(task, 2000);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only the positive button hangs up, through
        // AudioHangupListener, and cancel has no listener.
        CommonDialog exitCallDialog = new CommonDialog(this);
        exitCallDialog.setTitle(R.string.tips);
        exitCallDialog.setMessage(R.string.exit_call_tips);
        exitCallDialog.setPositiveButton(R.string.ok, new AudioHangupListener(this));
        exitCallDialog.setNegativeButton(R.string.cancel, null);
        exitCallDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_display);
        // 保持屏幕常亮，锁屏时也显示
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        sessionManager = UCSApplication.getInstance().getDataStore();
        handler = new AudioDisplayHandler(this);
        // Binds the handler under this class name; onDestroy unregisters it.
        confSession = new ConfSession(AudioDisplayActivity.class.getName(),
                handler);
        callerPhoto = (ImageView) findViewById(R.id.audio_display_caller_photo);
        audioTime = (Chronometer) findViewById(R.id.audio_display_audio_time);
        callerName = (TextView) findViewById(R.id.audio_display_caller_name);
        muteButton = (ImageView) findViewById(R.id.audio_display_mute_iv);
        volumeButton = (ImageView) findViewById(R.id.audio_display_volume_iv);
        // 通话时长
        audioTime.setBase(SystemClock.elapsedRealtime());
        audioTime.start();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras callerUri stays null and callType stays 0, so the call is not accepted
        // below.
        if (null != bundle) {
            callerUri = bundle.getString("userUri");
            callType = bundle.getInt("callType");
            UcsLog.info(TAG, "strCallerUri=" + callerUri + "; callType="
                    + callType);
        }
        
        // 显示对端用户信息
        callerNumber = CommonUtil.stripSipPrefix(callerUri);
        // A null result falls back to a default avatar and uses the number as the display name.
        UserInfo userInfo = sessionManager.getSessionStore().getUser(callerNumber);
        displayNumber = callerNumber;

        if (null != userInfo) {
            callerPhoto.setImageBitmap(userInfo.getAvatarBitmap());
            callerDisplayName = userInfo.getBestName();
        } else {
            callerPhoto.setImageBitmap(new UserInfo().getAvatarBitmap());
            callerDisplayName = displayNumber;
        }

        callerName.setText(callerDisplayName);
        UcsLog.info(TAG, "strDisplayNumber=" + displayNumber + "; strDisplayName=" + callerDisplayName);

        // Only type 1 is accepted here; other types go on without acceptcall.
        if (1 == callType) {
            ProxyLayer.engine().acceptcall(callerUri);
        }
        
        callStarted = true;
        // Saved before the overwrite so resetCallState can restore the previous presence.
        statusText = SessionManager.currentUser.getPresence();
        SessionManager.currentUser.setPresence("Talking");
        ImsRequests.publishPsMethod();

        // 开始录音及播放对端语音
        VideoDeviceCallBack.DoAudioTalk(true);
        AudioMsg.bJAVAHasSetSurface();

        // 恢复上次保存的通话音量，没有则使用最大音量的一半
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Normal mode on the media stream; setVolumeControlStream makes the hardware keys adjust
        // STREAM_MUSIC by default.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = CommonUtil.getUserPreferences().getInt(
                "call_volume", -1);
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // -1 means no volume was saved: with a maximum of 15 the call starts at 15 / 2 = 7 by
        // integer division.
        if (-1 == currentVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxVolume / 2, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume, 0);
        }
        // Simulates a tap on the speaker button right after the volume is set.
        findViewById(R.id.audio_display_volume_iv).performClick();
        
        // 显示通知栏
        ChatSession session = new ChatSession();
        session.setSessionId("calling_status");
        // Names longer than six characters are cut: "abcdefgh" becomes "abcdef..".
        session.setDraft(String.format(getString(R.string.calling_status),
                callerDisplayName.length() > 6 ? new StringBuilder(callerDisplayName.substring(0, 6)).append("..").toString() : callerDisplayName,
                getString(R.string.voice)));
        session.setLastTime(System.currentTimeMillis());
        // Keyed by session id "calling_status", the same id onDestroy removes.
        sessionManager.getNotificationHelper().addNotification(session);
        sessionManager.getNotificationHelper().refresh();
    }

    @Override
    protected void onDestroy() {
        // audioManager is null only if onCreate never reached its assignment.
        if (null != audioManager) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            SharedPreferences.Editor editor = CommonUtil.getUserPreferences().edit();
            // Saves the in-call media volume for the next call's onCreate, then puts back the
            // volume from before the call.
            editor.putInt("call_volume", currentVolume);
            editor.commit();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    originalVolume, 0);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        confSession.unregisterHandler();
        sessionManager.getNotificationHelper().removeNotification("calling_status");
        sessionManager.getNotificationHelper().refresh();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only in earpiece mode do the keys step the voice-call stream up or down by one; the
        // event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && !speakerOn) {
            int currentVol = audioManager
                    .getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            currentVol--;
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    currentVol, AudioManager.FLAG_PLAY_SOUND);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && !speakerOn) {
            int currentVol = audioManager
                    .getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            currentVol++;
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    currentVol, AudioManager.FLAG_PLAY_SOUND);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and leaves the mic as it is; later resumes unmute
        // unless the phone is ringing or the user has muted the mic.
        if (firstResume) {
            firstResume = false;
        } else if (!PhoneStateReceiver.ringing && !muted) {
            AudioMsg.JAVASetRecordMute0(false);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event){
        if (event != null){
            if (event.sensor == null)
                return;

            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float distance = event.values[0];
                // A reading below the sensor's maximum range means something is close; the wake
                // lock is created lazily with ConfSession's flag, and a flag of -1 means no lock
                // is created.
                if (distance < event.sensor.getMaximumRange()) { // 贴近手机
                    if (wakeLock == null) {
                        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        int flag = ConfSession.getProximityWakeLockFlag();
                        if (flag != -1) {
                            wakeLock = powerManager.newWakeLock(flag, TAG);
                        }
                    }

                    if (wakeLock != null && !wakeLock.isHeld()) {
                        wakeLock.acquire();
                    }
                } else {
                    // Released and set to null so the next near reading builds a new lock.
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop; a device without a proximity sensor gets no
        // listener.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The lock is dropped when the activity stops, so the screen is not held while it is not
        // visible.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
