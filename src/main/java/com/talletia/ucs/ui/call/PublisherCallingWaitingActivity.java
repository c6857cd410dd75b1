/*
 * Waiting screen shown while the user queues for a publisher service. onCreate saves the current
 * presence, publishes "Talking", sends a check_in query for the publisher and prepares a ringback
 * player. The static callCallee and playQueueVideo entry points lead to startCall, which places
 * the call, or to showPublisherVideo, which swaps the portrait for the video surface. Creating
 * that surface loads the video, and VideoLayoutTask then sizes and starts it. Cancel or back sends
 * check_out, restores the saved presence and hangs up only if a call was placed.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;

import java.util.Timer;

public class PublisherCallingWaitingActivity extends UcsActivity implements SurfaceHolder.Callback {

    ImageView loadingDot1;
    ImageView loadingDot2;
    ImageView loadingDot3;
    ImageView loadingDot4;
    
    String callType;
    
    SurfaceView videoView;
    private SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;

    /**
     * Empty until startCall stores the callee it was given.
     */
    String callee = "";
    String userUri;
    String displayName;
    private String fallbackName;

    private ImageView callFlagView;
    
    TextView nameView;
    Timer timer = new Timer();

    Handler handler;
    private ConfSession confSession;

    String mediaUrl;
    SessionManager sdk;
    QueryPubSrvPara pubSrvPara;

    /**
     * Presence from before this screen, saved in onCreate and published again by endCall.
     */
    String previousStatus = "";
    
    static final String TAG = PublisherCallingWaitingActivity.class
            .getSimpleName();

    /**
     * Only the cancel button is handled; check_out reuses the pubSrvPara built in onCreate, so
     * onCreate must have run first.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.calling_cancel_btn: {
                UcsLog.debug(TAG, "--- hangup button clicked ---");
                pubSrvPara.cCmd = "check_out";
                ImsRequests.queryPubSrv(pubSrvPara);
                endCall();
                UcsLog.info(TAG, "the call has not been started, but hangup button clicked.");
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * SessionManager.loggedIn is set only after startCall succeeds, so the engine hangs up only
     * when a call was actually created; presence is restored in every case.
     */
    final void endCall() {
        SessionManager.currentUser.setPresence(previousStatus);
        ImsRequests.publishPsMethod();

        if (SessionManager.loggedIn) {
            ProxyLayer.engine().hangup();
            SessionManager.loggedIn = false;
            SessionManager.autoReconnect = true;
        }

        this.finish();
    }

    // 排到客服后呼叫客服
    static void callCallee(PublisherCallingWaitingActivity activity, String callee) {
        activity.startCall(callee);
    }

    // 没有空闲客服时播放发布者的视频
    static void playQueueVideo(PublisherCallingWaitingActivity activity) {
        activity.showPublisherVideo();
    }

    /**
     * A failed createCall finishes the activity directly; on success loggedIn is raised so a later
     * endCall knows to hang up.
     */
    void startCall(String callee) {
        this.callee = callee;
        if (!ProxyLayer.engine().createCall(this.callee, 1L)) {
            this.finish();
        }
        else {
            SessionManager.loggedIn = true;
        }
    }

    /**
     * Shows the publisher's video instead of the portrait once its video address is known.
     */
    void showPublisherVideo() {
        // Does nothing unless the stored user has a non-empty video link; mediaUrl must be set
        // before the surface appears, because surfaceCreated reads it.
        UserInfo user = sdk.getSessionStore().getUser(this.userUri);
        if (user != null && !TextUtils.isEmpty(user.getAvatar().getVideoLink())) {
            // Cancels any pending message 1, the one first posted from onCreate.
            handler.removeMessages(1);
            mediaUrl = user.getAvatar().getVideoLink();
            TextView hintView = (TextView) this.findViewById(R.id.calling_call_hint);
            // One fixed URI gets a hard-coded hint at 20sp; every other publisher gets the
            // no_public_online string.
            if (userUri.equals("97300000000")) {
                hintView.setText("\u89c6\u7ea6MM\u73b0\u5728\u4e0d\u65b9\u4fbf\u63a5\u542c\u5662\uff0c\u4e0b\u6b21\u518d\u547c\u6211\u54c8");
                hintView.setTextSize(20.0F);
            }
            else {
                hintView.setText(R.string.no_public_online);
            }
            // Making the SurfaceView visible creates its surface, which triggers surfaceCreated
            // and the video setup.
            this.findViewById(R.id.calling_portrait_layout).setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back is routed through the cancel button so check_out and endCall always run.
        View view = this.findViewById(R.id.calling_cancel_btn);
        view.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_publisher_call_waiting);
        
        sdk = UCSApplication.getInstance().getDataStore();

        handler = new PublisherCallingHandler(this);

        // The session is registered with this screen's handler and unregistered in onDestroy.
        confSession = new ConfSession(
                PublisherCallingWaitingActivity.class.getName(), handler);

        callFlagView = (ImageView) this.findViewById(R.id.calling_call_flag);
        nameView = (TextView) findViewById(R.id.calling_name);
        loadingDot1 = (ImageView) this.findViewById(R.id.view1);
        loadingDot2 = (ImageView) this.findViewById(R.id.view2);
        loadingDot3 = (ImageView) this.findViewById(R.id.view3);
        loadingDot4 = (ImageView) this.findViewById(R.id.view4);
        Animation dync = AnimationUtils.loadAnimation(this, R.anim.new_dync);
        loadingDot1.startAnimation(dync);

        // Message 1 is first sent 750 ms after creation; onDestroy and showPublisherVideo remove
        // it.
        handler.sendEmptyMessageDelayed(1, 750);
        
        videoView = (SurfaceView) this.findViewById(R.id.surfaceView);
        surfaceHolder = videoView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer type lets MediaPlayer draw into the surface on older platform versions;
        // newer ones set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        Bundle bundle = getIntent().getExtras();
        String displayNameFromIntent = null;
        if (bundle != null) {
            userUri = bundle.getString("userUri");
            callType = bundle.getString("callType");
            displayNameFromIntent = bundle.getString("name");
        }
        try{
            // This broadcast asks other media apps to pause; platforms that reject it from apps
            // throw SecurityException, which is only logged.
            Intent mIntent = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            sendBroadcast(mIntent);
        }catch (SecurityException ex) {
            UcsLog.warn(TAG, ex.toString());
        }
        
        // Name order: the stored user's best name, then the "name" extra if non-empty, then the
        // raw URI.
        this.fallbackName = this.userUri;
        UserInfo user = sdk.getSessionStore().getUser(this.userUri);
        if (user != null) {
            this.displayName = user.getBestName();
            this.callFlagView.setImageBitmap(user.getAvatarBitmap());
        } 
        else {
            if (displayNameFromIntent != null && displayNameFromIntent.length() > 0) {
                this.displayName = displayNameFromIntent;
            } 
            else {
                this.displayName = this.fallbackName;
            }
            // A blank UserInfo supplies the default avatar when the peer is unknown.
            UserInfo dummy = new UserInfo();
            this.callFlagView.setImageBitmap(dummy.getAvatarBitmap());
        }
        
        nameView.setText(this.displayName);

        // before call, publish presence
        this.pubSrvPara = new QueryPubSrvPara();
        pubSrvPara.cPubSrv = CommonUtil.addSipPrefix(userUri);
        pubSrvPara.cType = "video";
        pubSrvPara.cIdentity = "customer";
        pubSrvPara.cCmd = "check_in";
        // Saved before the overwrite below; otherwise endCall would restore "Talking".
        previousStatus = SessionManager.currentUser.getPresence();
        SessionManager.currentUser.setPresence("Talking");
        ImsRequests.publishPsMethod();
        ImsRequests.queryPubSrv(pubSrvPara);
    
        // The ringback file is prepared on the ring stream but not started here; a load failure is
        // only printed.
        String filesPath = getFilesDir().getAbsolutePath();
        String fileName = filesPath + "/ringback.wav";
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            }
            catch (Exception e) {
                UcsLog.error(TAG, e.getMessage());
            }
            finally {
                mediaPlayer= null;
            }
        }
        
        // Removing message 1 keeps delayed work from reaching a destroyed activity.
        handler.removeMessages(1);
        confSession.unregisterHandler();
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // DelayedStartTask runs 2500 ms after each start.
        handler.postDelayed(new DelayedStartTask(this), 2500);
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mediaUrl is null until showPublisherVideo runs; a failing setDataSource is caught and
        // only printed.
        String path = mediaUrl;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // reset returns the player to its idle state, which setDataSource needs, since the player
        // may still hold the ringback file.
        mediaPlayer.reset();
        
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // VideoLayoutTask runs 500 ms later, once the prepared player can report the video size.
        handler.postDelayed(new VideoLayoutTask(this), 500);
        
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // The player is nulled after release so onDestroy skips it and the next surfaceCreated
        // builds a new one.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            }
            catch (Exception e) {
                UcsLog.error(TAG, e.getMessage());
            }
            finally {
                mediaPlayer= null;
            }
        }
    }
}
