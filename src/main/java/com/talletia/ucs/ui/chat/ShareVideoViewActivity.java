/*
 * Plays one local video with a thumbnail, a seek bar and a tap-toggled control overlay, then
 * either shares the file or returns its path to the caller. onCreate takes the path from the
 * "video_path" extra. When that is empty, it loads a chat message by "msgID" and either starts a
 * download, showing the progress layout, or uses the stored file path. initWidgets binds the
 * views, creates the MediaPlayer and registers this class as the surface callback. surfaceCreated
 * then sets the data source, prepares the player and posts VideoInitRunnable. surfaceDestroyed
 * saves the position and releases the player, and the next surfaceCreated rebuilds the player and
 * seeks back. isShared decides where back and send lead.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.common.UcsActivity;

import java.io.File;
import java.text.DecimalFormat;

public class ShareVideoViewActivity extends UcsActivity implements SurfaceHolder.Callback
{
    ImageView playIcon;
    private ImageView thumbView;
    TextView durationText;
    private TextView lengthText;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private RelativeLayout videoLayout;
    TextView currentTimeText;
    SeekBar seekBar;
    Button playButton;
    RelativeLayout basicLayout;
    RelativeLayout topBarLayout;
    RelativeLayout bottomLayout;
    MediaPlayer mediaPlayer;
    RelativeLayout progressLayout;
    Handler handler;
    private CameraFlashUtils client;
    ChatMessage message;
    private UcsDatabaseManager sdkStore;
    int retryCount;
    String videoPath = "";
    /**
     * Set by doBtnAction when playback is paused from the play button, and cleared when it starts.
     */
    boolean paused = false;
    /**
     * The fade methods set 2 before animating, and doBtnAction acts only on 0 or 1, so taps during
     * a fade do nothing.
     */
    int controlState = 0;
    static final String TAG = ShareVideoViewActivity.class.getSimpleName();
    /**
     * Written by surfaceDestroyed and applied by surfaceCreated, so playback resumes where it was
     * when the surface comes back.
     */
    private int savedPosition;
    private MediaPlayer.OnCompletionListener completionListener;
    private boolean isShared = false;

    /**
     * Rounds to the nearest second and drops zero seconds after whole minutes. 65400 ms gives 65
     * s, so "1'5\""; 59600 ms rounds to 60 s, so "1'"; 400 ms gives "0\"".
     */
    static String formatTime(String sec, String min, int milliSecond)
    {
        String s;
        int seconds = (milliSecond + 500) / 1000;
        int minutes = seconds / 60;
        seconds %= 60;
        if (minutes > 0)
        {
            s = (new StringBuilder(String.valueOf(minutes))).append(min).toString();
            if (seconds > 0)
                s = (new StringBuilder(String.valueOf(s))).append(seconds).append(sec).toString();
        } else
        {
            s = (new StringBuilder(String.valueOf(seconds))).append(sec).toString();
        }
        return s;
    }

    /**
     * Must run before surfaceCreated, which uses the views bound here. Registering the surface
     * callback here ensures that order.
     */
    final void initWidgets() {
        UcsLog.debug(TAG, (new StringBuilder("initWidge start path")).append(videoPath).toString());
        if (progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        playButton = (Button)findViewById(R.id.play2_Button);
        playIcon = (ImageView)findViewById(R.id.play1_Button);
        thumbView = (ImageView)findViewById(R.id.video_view);
        durationText = (TextView)findViewById(R.id.text_video_duration);
        lengthText = (TextView)findViewById(R.id.text_video_length);
        seekBar = (SeekBar)findViewById(R.id.sBar);
        currentTimeText = (TextView)findViewById(R.id.video_current_time);
        basicLayout = (RelativeLayout)findViewById(R.id.video_basic_relativelayout);
        topBarLayout = (RelativeLayout)findViewById(R.id.top_bar_layout);
        bottomLayout = (RelativeLayout)findViewById(R.id.video_bottom_relativelayout);
        if (!isShared) {
            TextView buttonText = (TextView)findViewById(R.id.btn_video_send);
            buttonText.setText(R.string.send_button);
        }
        // Shows a frame of the video as a still until playback starts.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,MediaStore.Video.Thumbnails.MINI_KIND);
        thumbView.setImageBitmap(bitmap);
        getWindow().setFormat(0);
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mediaPlayer = new MediaPlayer();
        completionListener = new VideoCompletionListener(ShareVideoViewActivity.this);
        mediaPlayer.setOnCompletionListener(completionListener);
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(ShareVideoViewActivity.this));
        // Starts the progress updates after 3 seconds.
        handler.postDelayed(new VideoProgressRunnable(ShareVideoViewActivity.this), 3000L);
    }

    /**
     * Hides the button layout over 500 ms; fillAfter is false, so the final state depends on what
     * the listener does at the end.
     */
    final void fadeOutControls()
    {
        controlState = 2;
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        alphaanimation.setDuration(500L);
        alphaanimation.setFillAfter(false);
        alphaanimation.setInterpolator(new AccelerateInterpolator());
        alphaanimation.setAnimationListener(new HideControlsAnimationListener(ShareVideoViewActivity.this));
        findViewById(R.id.video_btn_layout).startAnimation(alphaanimation);
    }

    final void fadeInControls()
    {
        controlState = 2;
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        alphaanimation.setDuration(500L);
        alphaanimation.setFillAfter(false);
        alphaanimation.setAnimationListener(new ShowControlsAnimationListener(ShareVideoViewActivity.this));
        findViewById(R.id.video_btn_layout).startAnimation(alphaanimation);
    }

    /**
     * Fits the video inside the display while keeping its aspect. Display 1080x1920 with a 640x480
     * video: 480*1080 = 518400 < 640*1920 = 1228800, so height = 480*1080/640 = 810, giving
     * 1080x810. Callers check that both video dimensions are non-zero first, which avoids division
     * by zero.
     */
    final void adjustVideoSize()
    {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        if (mediaPlayer.getVideoHeight() * width >= mediaPlayer.getVideoWidth() * height)
            width = height * mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        else
            height = mediaPlayer.getVideoHeight() * width / mediaPlayer.getVideoWidth();
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        surfaceView.setLayoutParams(layoutparams);
    }

    final void initVideoInfo()
    {
        // A zero width or height means the player holds no decodable video, so the warning dialog
        // is shown instead.
        if (mediaPlayer != null && mediaPlayer.getVideoHeight() != 0 && mediaPlayer.getVideoWidth() != 0) {
            adjustVideoSize();
            durationText.setText(formatTime("\"", "'", mediaPlayer.getDuration()));
            // The seek bar range is the duration in milliseconds, so progress and player positions
            // map one to one.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            currentTimeText.setText(formatTime("\"", "'", 0));
        } else {
            // the video could not be loaded
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.file_load_failed));
            builder.setTitle(R.string.reg_dialog_title_warming);
            builder.setPositiveButton(R.string.ok, new BackDialogClickListener(ShareVideoViewActivity.this));
            builder.show();
        }
    }

    public void doBtnAction(View view)
    {
        switch(view.getId()) {
            case R.id.btn_back:
            case R.id.text_back:
                // A shared video goes back to the camera in video mode rather than to the previous
                // screen.
                if (isShared) {
                    Intent intent = new Intent();
                    intent.setClass(this,ShareCameraActivity.class);
                    intent.putExtra("select_mode",false);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.new_dync_center, R.anim.new_dync_out_to_right);
            break;
            case R.id.surfaceView:
            case R.id.video_view_relativeLayout:
            case R.id.video_view:
                // Tapping the video area toggles the controls only when no fade is running.
                if (controlState == 0)
                    fadeOutControls();
                else if (controlState == 1)
                    fadeInControls();
            break;
            case R.id.play2_Button:
            case R.id.play1_Button:
                thumbView.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                basicLayout.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                // While playing, a tap pauses and stops the progress messages; a stopped player is
                // started from this branch's else.
                if (mediaPlayer.isPlaying()) {
                    if (!paused) {
                        mediaPlayer.pause();
                        paused = true;
                        playButton.setBackgroundResource(R.drawable.btn_video_play);
                        handler.removeMessages(0xffffffff);
                    } else {
                        mediaPlayer.start();
                        paused = false;
                        playButton.setBackgroundResource(R.drawable.btn_video_pause);
                        handler.sendEmptyMessage(0xffffffff);
                    }
                } else {
                    paused = false;
                    mediaPlayer.start();
                    playButton.setBackgroundResource(R.drawable.btn_video_pause);
                    handler.sendEmptyMessage(0xffffffff);
                    // Starting from a stopped state also hides the controls so the video is
                    // unobscured.
                    if (controlState == 0)
                        fadeOutControls();
                }
            break;
            case R.id.btn_video_send:
                Intent intent1 = new Intent();
                // Shared videos go to FileShareActivity with type 3; otherwise the path is
                // returned to the caller as RESULT_OK.
                if (isShared) {
                    intent1.setClass(this,FileShareActivity.class);
                    intent1.putExtra("filePath", videoPath);
                    intent1.putExtra("msgType", 3);
                    startActivity(intent1);
                } else {
                    intent1.putExtra("videoPath", videoPath);
                    setResult(RESULT_OK, intent1);
                }
                finish();
            break;
            default:
                return;
        }
    }

    /**
     * Back follows the back button, including its isShared handling.
     */
    public void onBackPressed() {
        findViewById(R.id.btn_back).performClick();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Landscape sets FLAG_FULLSCREEN, and portrait clears it. Both re-fit the video to the new
        // display size.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mediaPlayer != null && surfaceView != null && mediaPlayer.getVideoHeight() != 0 && mediaPlayer.getVideoWidth() != 0)
                adjustVideoSize();
        } else
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mediaPlayer != null && surfaceView != null && mediaPlayer.getVideoHeight() != 0 && mediaPlayer.getVideoWidth() != 0)
                adjustVideoSize();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_video_view);
        videoLayout = (RelativeLayout)findViewById(R.id.video_view_relativeLayout);
        handler = new VideoPlayerHandler(ShareVideoViewActivity.this);
        client = new CameraFlashUtils(ShareVideoViewActivity.class.getName(), handler);
        sdkStore = UCSApplication.getInstance().getSdkManager();
        progressLayout = (RelativeLayout)findViewById(R.id.progressbar_relativeLayout);
        videoPath = getIntent().getStringExtra("video_path");
        isShared = getIntent().getBooleanExtra("isShared",false);
        if (TextUtils.isEmpty(videoPath)){
            String msgID = getIntent().getStringExtra("msgID");
            // Loads the message for msgID and the current user, then attaches its file record so
            // the path checks below can read it.
            message = sdkStore.getChatMsg(msgID, SessionManager.currentUser.getUserId());
            FileInfo fileInfo = sdkStore.getFileInfo(message.getFileId());
            message.setAttachment(fileInfo);
            // A null path or one containing "http" means there is no local copy. A group id of
            // "-1" builds the URL from the file id and sender; otherwise the stored path is used
            // as the URL.
            if (message.getAttachment().getFilePath() == null || message.getAttachment().getFilePath().contains("http")){
                progressLayout.setVisibility(View.VISIBLE);
                if ("-1".equals(message.getGroupId())){
                    String videoUrl = CameraFlashUtils.buildUrl(message.getAttachment().getFileId(), message.getSenderId());
                    client.download(videoUrl, message);
                }else{
                    String videoUrl = message.getAttachment().getFilePath();
                    client.download(videoUrl, message);
                }
            }else{
                videoPath = message.getAttachment().getFilePath();
                initWidgets();
            }
        }else{
            initWidgets();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.release();
            }
            catch (Exception exception)
            {
                UcsLog.error(TAG, exception.getMessage());
            }
            finally
            {
                mediaPlayer = null;
            }
        }
        client.release();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Only stops playback and progress messages; the player is released by surfaceDestroyed or
        // onDestroy.
        super.onPause();
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.stop();
            }
            catch (Exception exception)
            {
                UcsLog.error(TAG, exception.getMessage());
            }
            handler.removeMessages(0xffffffff);
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder , int i, int j, int k)
    {
    }

    /**
     * Resets the controls to the not-playing state. A missing file shows the download-failed
     * layout instead of preparing the player.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder )
    {
        String path = videoPath;
        playIcon.setVisibility(View.VISIBLE);
        basicLayout.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        playButton.setBackgroundResource(R.drawable.btn_video_play);
        File file = new File(path);
        if (!file.exists()) {
            progressLayout.setVisibility(View.GONE);
            findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
        } else {
            lengthText.setText(CommonUtil.formatFileSize(file.length(), new DecimalFormat("#.00")));
            // The player is null again after surfaceDestroyed, so it is rebuilt with the same
            // completion listener.
            if (mediaPlayer == null)
            {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            if (mediaPlayer.isPlaying())
                mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
            try
            {
                mediaPlayer.setDataSource(path);
                // Prepares synchronously; failures are only printed, and the player is left
                // unprepared.
                mediaPlayer.prepare();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            handler.postDelayed(new VideoInitRunnable(ShareVideoViewActivity.this), 500L);
        }
        // Restores the position saved when the surface was last destroyed.
        if (savedPosition > 0)
            mediaPlayer.seekTo(savedPosition);
    }

    /**
     * Saves the playback position before releasing, because the player cannot outlive its surface
     * here.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder )
    {
        if (mediaPlayer != null)
        {
            savedPosition = mediaPlayer.getCurrentPosition();
            try
            {
                mediaPlayer.release();
            }
            catch (Exception exception)
            {
                UcsLog.error(TAG, exception.getMessage());
            }
            finally
            {
                mediaPlayer = null;
            }
        }
    }
}
