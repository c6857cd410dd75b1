/*
 * Screen for an active video call. onCreate wires the views, starts the call timer, selects a
 * camera and attaches the remote GL render and the local preview callback. It accepts the call
 * when callType is 1, publishes "Talking" presence and posts a calling-status notification;
 * onDestroy saves the call volume, restores the old one and removes that notification. onPause
 * shows a still image in place of the camera and stops sending while the call goes on, and
 * onResume restarts sending through a timer task. An accelerometer listener turns the control
 * icons to match the device orientation, and a 5-second timer hides the controls after each button
 * press.
 */
package com.talletia.ucs.ui.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.view.ViewPropertyAnimator;
import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.receiver.PhoneStateReceiver;
import com.talletia.ucs.sdk.entity.ChatSession;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;

import java.util.Timer;
import java.util.TimerTask;

import zime.media.VideoDeviceCallBack;
import zime.media.ZMCEVideoGLRender;

public class VideoDisplayActivity extends UcsActivity implements SensorEventListener {
    
    LinearLayout operatorLayout;
    
    private ImageView switchScreenButton;
    private ImageView muteButton;
    
    private ImageView cameraButton;
    
    ImageView hangupButton;
    
    private ImageView switchCameraButton;
    
    private SurfaceView localSurfaceView;
    
    private ImageView cameraOffImage;
    
    private RelativeLayout localLayout;
    
    Chronometer callTimer;
    
    Handler handler;
    
    /**
     * 1 marks an incoming call: onCreate accepts it, and history entries store 2 for it and 1
     * otherwise.
     */
    int callType;
    
    AudioManager audioManager;
    /**
     * Music-stream volume from before the call, captured in initAudio and put back in onDestroy.
     */
    int savedVolume;
    
    private SessionManager sdk;
    
    private String displayName;
    /**
     * True between onPause and onResume while the call has not ended; onResume uses it to restart
     * sending.
     */
    private boolean activityOut = false;
    boolean callEnded = false;
    
    /**
     * Set when a phone call forced the mic mute, so onResume can return to the user's own setting
     * in micMuted.
     */
    boolean recordMutedByCall = false;
    
    /**
     * Guards restoreCallStatus so it never publishes a presence that was not saved yet.
     */
    private boolean statusSaved = false;
    private String previousStatus = "";
    
    private boolean micMuted = false;
    private int cameraCount;
    /**
     * Stays 0 or 1 and changes only when exactly two capture devices are reported.
     */
    private int currentCamera = 0;
    boolean cameraClosed = false;
    
    /** physical screen orientation */
    private SensorManager sensorManager;
    private float lastRotation;
    
    boolean exitRequested = false;
    
    Timer hideTimer;
    boolean ready = true;
    
    private ConfSession callRecorder;
    
    SurfaceHolder localSurfaceHolder;
    GLSurfaceView remoteSurfaceView = null;
    private ZMCEVideoGLRender remoteRender = null;
    /**
     * Shared by the repeating setup task from onStart and the resend task from onResume.
     */
    private Timer resumeTimer = new Timer();
    
    /**
     * Cycles 0 → 2 → 1 → 0 through switchScreenLayout.
     */
    private int screenMode = 0;
    
    String peerNumber;
    String peerUri;
    
    static final String TAG = VideoDisplayActivity.class.getCanonicalName();

    public void doBtnAction(View v) {
        // Each press restarts the 5-second countdown to hide the controls.
        this.scheduleHideControls();

        switch (v.getId()) {
            case R.id.video_click_layout: {
                if(operatorLayout.isShown()){
                    operatorLayout.setVisibility(View.GONE);
                }
                else{
                    operatorLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.video_hangup_tv: {
                UcsLog.info(TAG, "--- video hangup ---");
                // With the session flag set, the call is saved to history with the timer text,
                // presence is restored and the engine hangs up, but this branch does not finish
                // the activity; otherwise VideoFinishTask runs on a new Timer after 2000 ms.
                if (SessionManager.loggedIn) {
                    ConfSession.saveConfMessage(peerNumber,
                            callType == 1 ? 2 : 1, 2,
                            2, callTimer.getText().toString());
                    this.restoreCallStatus();
                    ProxyLayer.engine().hangup();
                    SessionManager.loggedIn = false;
                    callEnded = true;
                }
                else {
                    UcsLog.info(TAG, "the call has not been started, hangup button clicked.");
                    TimerTask finish = new VideoFinishTask(this);
                    (new Timer()).schedule(finish, 2000);
                }
                
                break;
            }
            case R.id.video_mute_iv: {
                // micMuted holds only the user's choice, separate from the mute a phone call
                // forces.
                micMuted = !micMuted;
                
                if (micMuted) {
                    muteButton.setImageResource(R.drawable.audio_mic_off);
                    AudioMsg.JAVASetRecordMute(true);
                }
                else {
                    muteButton.setImageResource(R.drawable.audio_mic_on);
                    AudioMsg.JAVASetRecordMute(false);
                }
                break;
            }
            case R.id.video_close_camera_iv: {
                cameraClosed = !cameraClosed;
                UcsLog.debug(TAG, "--- mbCloseCamera = " + cameraClosed);

                // A closed camera is replaced by the closecamera_bg.bmp file in ucsDirPath as the
                // capture source, with an overlay image shown locally.
                if (cameraClosed) {
                    cameraButton.setImageResource(R.drawable.video_display_close_camera);
                    AudioMsg.JAVAStartCapFileAsCamera(SessionManager.ucsDirPath
                            + "closecamera_bg.bmp");
                    cameraOffImage.setVisibility(View.VISIBLE);
                }
                else {
                    cameraButton.setImageResource(R.drawable.video_display_open_camera);
                    AudioMsg.JAVAStopCapFileAsCamera();
                    cameraOffImage.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.video_switch_screen: {
                this.switchScreenLayout();
                break;
            }
            case R.id.video_switch_camera: {
                this.switchCamera();
                break;
            }
            default:
                break;
        }

    }
    
    /**
     * Hide the UI controls for video call, only show local and remote window
     */
    private void scheduleHideControls() {
        // Cancelling the old timer leaves at most one hide pending.
        if(hideTimer != null){
            hideTimer.cancel();
            hideTimer = null;
        }
        
        TimerTask hide = new VideoHideTask(this);
        hideTimer = new Timer();
        hideTimer.schedule(hide, 5000);
    }
    
    final void restoreCallStatus() {
        if (statusSaved) {
            SessionManager.currentUser.setPresence(this.previousStatus);
            ImsRequests.publishPsMethod();
        }
    }

    /**
     * The flag is cleared before hangup, so a second call here saves no duplicate history entry
     * and does not hang up again; presence restore and finish always happen.
     */
    void hangupAndFinish() {
        if (SessionManager.loggedIn) {
            SessionManager.loggedIn = false;
            ConfSession.saveConfMessage(peerNumber,
                    callType == 1 ? 2 : 1, 2,
                    2, callTimer.getText().toString());
            ProxyLayer.engine().hangup();
        }
        this.restoreCallStatus();
        callEnded = true;
        this.finish();
    }

    void muteForPhoneCall() {
        recordMutedByCall = true;
        AudioMsg.JAVASetRecordMute(true);
    }

    // 网络异常或对方挂断时结束通话
    static void endCall(VideoDisplayActivity activity) {
        activity.hangupAndFinish();
    }

    // 通话中有手机来电或去电时保持通话，只关闭麦克风，回到界面后再打开
    static void resumeCall(VideoDisplayActivity activity) {
        activity.muteForPhoneCall();
    }

    // 本地预览表面已创建
    static void onLocalSurfaceCreated(VideoDisplayActivity activity) {
        activity.exitRequested = true;
    }

    // 视频表面已交给引擎，恢复通话音量
    static void onSurfacesReady(VideoDisplayActivity activity) {
        activity.initAudio();
    }

    // 控件已隐藏，下次隐藏时重新创建计时器
    static void onControlsHidden(VideoDisplayActivity activity) {
        activity.hideTimer = null;
    }
    
    private void switchCamera() {
        // The device count is read on every switch; any count other than 2 shows a toast. onCreate
        // calls this once, so on a two-camera device the call starts on camera 1.
        cameraCount = VideoDeviceCallBack.GetNumOfVideoDevices();
        Log.d(TAG, "--- cameraNum = " + cameraCount + ", curCamera = " + currentCamera);
        if (cameraCount == 2) {
            if (currentCamera == 1) {
                AudioMsg.JAVASetZIMECameraNum(0);
                currentCamera = 0;
            }
            else {
                AudioMsg.JAVASetZIMECameraNum(1);
                currentCamera = 1;
            }
        }
        else {
            Toast.makeText(VideoDisplayActivity.this, "only one Camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the stored call volume, or half of the maximum volume if none is stored.
     */
    void initAudio() {
        // Example: with no stored "call_volume" and a maximum of 15, the volume becomes 15 / 2 = 7
        // by integer division.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Captured before the override below, so onDestroy can put the pre-call volume back.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int storedVolume = CommonUtil.getUserPreferences().getInt("call_volume", -1);
        int volume = storedVolume == -1
                ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 : storedVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
    
    private static void animateRotation(View view, float rotation){
        ViewPropertyAnimator animator = view.animate();
        animator.rotation(rotation);
        animator.setDuration(300);
        animator.start();
    }
    
    private void switchScreenLayout(){
        // Mode 0 puts a large remote view (screen height minus the bottom margin) over a 120x150dp
        // local view; mode 2 fills with the remote view and shrinks local to 1x1dp; mode 1 swaps
        // the sizes of mode 0. onCreate calls this once, which applies the mode 0 layout.
        switch(screenMode){
        case 0:
            //show local
            remoteSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UCSApplication.screenHeight -  getResources().getDimensionPixelSize(R.dimen.video_display_remote_margin_bottom)));
            localLayout.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dipToPx(this, 120), CommonUtil.dipToPx(this, 150)));
            screenMode = 2;
            switchScreenButton.setImageResource(R.drawable.btn_switch_screen_local_selector);
            break;
        case 1:
            remoteSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dipToPx(this, 120), CommonUtil.dipToPx(this, 150)));
            localLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UCSApplication.screenHeight -  getResources().getDimensionPixelSize(R.dimen.video_display_remote_margin_bottom)));
            screenMode = 0;
            switchScreenButton.setImageResource(R.drawable.btn_switch_screen_selector);
            break;
        case 2:
            //full screen
            remoteSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            localLayout.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dipToPx(this, 1), CommonUtil.dipToPx(this, 1)));
            screenMode = 1;
            switchScreenButton.setImageResource(R.drawable.btn_switch_fullscreen_selector);
            break;
        }
    }
    
    @Override
    public void onBackPressed() {        
        // Back opens a confirmation; only the OK button acts, through VideoDialogClickListener.
        CommonDialog dialog = new CommonDialog(VideoDisplayActivity.this);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(R.string.exit_call_tips);
        dialog.setPositiveButton(R.string.ok, new VideoDialogClickListener(VideoDisplayActivity.this));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Lets the call screen show over the lock screen, wake and keep the display on, and run
        // fullscreen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_video_display);
        sdk = UCSApplication.getInstance().getDataStore();

        handler = new VideoDisplayHandler(this);
        callRecorder = new ConfSession(VideoDisplayActivity.class.getName(), handler);
        
        localLayout = (RelativeLayout) findViewById(R.id.video_surfaceview_local_layout);
        
        switchScreenButton = (ImageView) findViewById(R.id.video_switch_screen);
        operatorLayout = (LinearLayout) findViewById(R.id.video_operator_layout);
        callTimer = (Chronometer) findViewById(R.id.video_time);
        muteButton = (ImageView) this.findViewById(R.id.video_mute_iv);
        cameraButton = (ImageView) this.findViewById(R.id.video_close_camera_iv);
        cameraOffImage = (ImageView) this.findViewById(R.id.iamge_local);
        hangupButton = (ImageView) this.findViewById(R.id.video_hangup_tv);
        switchCameraButton = (ImageView) findViewById(R.id.video_switch_camera);
        
        // The chronometer starts at creation; its text is stored as the call duration in history
        // entries.
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        VideoDeviceCallBack.DoAudioTalk(false);
        VideoDeviceCallBack.SetCurActivity(this);

        // Picks the starting camera before the preview surfaces are set up.
        this.switchCamera();

        remoteSurfaceView = (GLSurfaceView) this.findViewById(R.id.video_surfaceview_remote);
        localSurfaceView = (SurfaceView) this.findViewById(R.id.video_surfaceview_local);
        switchScreenButton.setSelected(true);
        switchScreenButton.setImageResource(R.drawable.btn_switch_screen_local_selector);
        
        localSurfaceHolder = localSurfaceView.getHolder();
        localSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        localSurfaceHolder.addCallback(new VideoSurfaceCallback(this));
        
        // The remote video is drawn through this GL render bound to the remote surface.
        remoteRender =new ZMCEVideoGLRender();
        remoteRender.SetGLSurface(remoteSurfaceView);
        
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            peerUri = bundle.getString("userUri");
            callType = bundle.getInt("callType");
            
            if (1 == callType) {
                UcsLog.info(TAG, "--- this is incoming call, accept it ---");
                ProxyLayer.engine().acceptcall(peerUri);
            }
        }
        // History entries and the contact lookup use the number without its SIP prefix.
        peerNumber = CommonUtil.stripSipPrefix(peerUri);
        
        displayName = peerNumber;
        String nameFromContacts = "";
        UserInfo user = sdk.getSessionStore().getUser(peerNumber);
        if (user != null) {
            nameFromContacts = user.getBestName();
        }
        if (! TextUtils.isEmpty(nameFromContacts)) {
            displayName = nameFromContacts; 
        }
        UcsLog.info(TAG, "strDisplayNumber=" + displayName);
        
        // Raised before the presence change so a later restore publishes the value saved on the
        // next line.
        statusSaved = true;
        previousStatus = SessionManager.currentUser.getPresence();
        SessionManager.currentUser.setPresence("Talking");
        ImsRequests.publishPsMethod();

        // Applies the mode 0 layout and leaves screenMode at 2.
        switchScreenLayout();

        // show the ongoing call as a status entry, names shortened to six characters
        ChatSession callingStatus = new ChatSession();
        callingStatus.setSessionId("calling_status");
        // Names longer than six characters are cut, e.g. "ABCDEFGHI" becomes "ABCDEF..".
        callingStatus.setDraft(String.format(getString(R.string.calling_status),
                displayName.length() > 6 ? displayName.substring(0, 6) + ".." : displayName,
                getString(R.string.video_label)));
        callingStatus.setLastTime(System.currentTimeMillis());
        sdk.getNotificationHelper().add(callingStatus);
        sdk.getNotificationHelper().update();
    }
    
    @Override
    protected void onDestroy() {
        // audioManager is set only in initAudio, so volume is saved and restored only if initAudio
        // has run.
        if(audioManager != null) {
            int callVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            SharedPreferences.Editor editor = CommonUtil.getUserPreferences().edit();
            // The volume left at hangup is stored and becomes the starting volume for the next
            // call in initAudio.
            editor.putInt("call_volume", callVolume);
            editor.commit();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        
        callRecorder.unregisterHandler();
        
        sdk.getNotificationHelper().remove("calling_status");
        sdk.getNotificationHelper().update();
        
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        remoteSurfaceView.onPause();
        // Unregistered here and registered again in onResume, so no sensor events arrive while
        // paused.
        sensorManager.unregisterListener(this);
        if (callEnded) {
            // nothing to do
        }
        else {
            activityOut = true;
            // Only the icon and overlay change; cameraClosed keeps the user's choice so onResume
            // can tell what to undo.
            if (!cameraClosed) {
                AudioMsg.JAVAStartCapFileAsCamera(SessionManager.ucsDirPath + "closecamera_bg.bmp");
                cameraButton.setImageResource(R.drawable.video_display_close_camera);
                cameraOffImage.setVisibility(View.VISIBLE);
            }
            AudioMsg.JAVASetStopSend();
            UcsLog.info(TAG, "--- [onPause] bActivityOut = " + activityOut + "; Camera needs to close.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteSurfaceView.onResume();
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        // Sending resumes through VideoSendStartTask 500 ms later; the camera icon and overlay are
        // reset only if the user had not closed the camera.
        if (activityOut) {
            TimerTask setupTask = new VideoSendStartTask(this);
            resumeTimer.schedule(setupTask, 500);
            if (!cameraClosed) {
                cameraButton.setImageResource(R.drawable.video_display_open_camera);
                cameraOffImage.setVisibility(View.GONE);
            }
            // The mute caused by a phone call ends once the phone is no longer ringing; the
            // user's own mute setting is kept.
            if (!PhoneStateReceiver.ringing && recordMutedByCall) {
                AudioMsg.JAVASetRecordMute(micMuted);
                recordMutedByCall = false;
            }
        }
        // Cleared on every resume, so the next onPause starts a fresh away period.
        activityOut = false;
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] values = event.values;
        if (values == null || values.length == 0) {
            return;
        }
        float accX = values[0];
        float accY = values[1];
        float accZ = values[2];
        // A z reading beyond ±5 means the device lies roughly flat, so the icon rotation is left
        // unchanged.
        if ((accZ > 5.0F)
                || (accZ < -5.0F)) {
            // face up or face down
            return;
        }

        // The first axis past ±5 wins, e.g. x = 8 gives 90, y = -7 gives 180, and readings all
        // within ±5 give 0.
        float rotation = 0;

        if (accX > 5.0F) {
            rotation = 90;
        }
        else if (accX < -5.0F) {
            rotation = 270;
        }
        else if (accY > 5.0F) {
            rotation = 0;
        }
        else if (accY < -5.0F) {
            rotation = 180;
        }

        // Skips repeating animations when the orientation has not changed; lastRotation starts at
        // 0.
        if (lastRotation == rotation) {
            return;
        }

        animateRotation(switchScreenButton, rotation);
        animateRotation(cameraButton, rotation);
        animateRotation(hangupButton, rotation);
        animateRotation(muteButton, rotation);
        animateRotation(switchCameraButton, rotation);
        animateRotation(callTimer, rotation);
        
        // Stored only after animating, so the next reading is compared with the angle actually
        // shown.
        lastRotation = rotation;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }
    
    @Override
    protected void onStart(){
        super.onStart();
        TimerTask setupTask = new VideoSetupTask(this);
        // VideoSetupTask repeats every 300 ms, starting 300 ms after each start.
        resumeTimer.scheduleAtFixedRate(setupTask, 300, 300);
        // Starts the hide countdown even before any button is pressed.
        this.scheduleHideControls();
    }
}
