/*
 * Plays the video attached to a chat message or a collection item on a SurfaceView. onCreate
 * resolves the source from the in-memory friend list, the database or the collection record. For a
 * local file it then calls initViews; otherwise it shows the progress layout and hands a download
 * to a helper built with this activity's handler. initViews creates the MediaPlayer and registers
 * the surface callback; surfaceCreated prepares the player on the file, and surfaceDestroyed saves
 * the position and releases it, so the pair can rebuild the player. doBtnAction toggles playback
 * and fades the control bars, whose state is kept in controlsState.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.UcsConfig;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

/**
 * 视频播放页面，用来显示消息中的视频
 * 
 * 
 */
public class VideoViewActivity extends UcsActivity implements SurfaceHolder.Callback
{
    static final String TAG = VideoViewActivity.class.getSimpleName();
    /**
     * Read by initViews for the cover thumbnail and by surfaceCreated as the data source, so it
     * must be set before initViews runs.
     */
    String videoPath = "";
    MediaPlayer mediaPlayer; // 播放器
    /**
     * Playback position in ms, taken in surfaceDestroyed before release and sought back to in
     * surfaceCreated when above 0.
     */
    private int savedPosition; // 存储播放位置
    boolean paused = false; // 某次播放是否处于暂停播放状态
    Button playButton; // 启动播放按钮
    ImageView playIcon;
    /**
     * On a tap, 0 means hide the bars and 1 means show them. hideControls and showControls set 2
     * while their fade runs, and doBtnAction ignores taps on the video area in that state.
     */
    int controlsState = 0; // 记录播放时上方控制面板与下方控制面板的显示状态
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /** 视频封面缩略图 */
    private ImageView videoThumbnail;
    TextView durationText;
    SeekBar seekBar;
    TextView currentTimeText;
    int resumePosition; // 记录中途某次播放的位置
    RelativeLayout basicLayout;
    RelativeLayout topBarLayout;
    RelativeLayout bottomBarLayout;
    Handler handler;
    private RelativeLayout videoViewLayout;
    RelativeLayout progressLayout;
    private CameraFlashUtils downloader;
    UcsDatabaseManager messageManager;
    ChatMessage message;
    CollectionItem shareInfo;
    PopOperationDialog popupMenu;
    private TextView collectionText;
    private SessionManager chatManager;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * File-size text filled by surfaceCreated and shown after the duration in showVideoInfo.
     */
    String totalTime;

    /**
     * 保存视频到手机：将视频文件复制到手机存储目录并通知媒体库扫描
     */
    static void saveVideoToPhone(VideoViewActivity activity, String srcPath, String fileName)
    {
        File srcFile = new File(srcPath);
        // A missing or unreadable source only shows the failure toast; no directory is created.
        if (srcFile.exists() && srcFile.canRead())
        {
            // The target is fileName plus ".mp4" under the storage path's UCS video directory.
            // Parent directories are created as needed.
            File destFile = new File(SessionManager.storagePath + "/UCS/" + UcsConfig.videoDir + fileName
                    + ".mp4");
            if (!destFile.getParentFile().exists())
            {
                destFile.getParentFile().mkdirs();
            }
            // An existing target is not overwritten: the tips toast names its folder and nothing
            // is copied.
            if (destFile.exists())
            {
                CommonUtil.showToast(String.format(activity.getString(R.string.save_video_phone_tips),
                        destFile.getParentFile().getPath()));
            }
            else
            {
                try
                {
                    FileInputStream in = new FileInputStream(srcFile);
                    FileOutputStream out = new FileOutputStream(destFile);
                    // The file is copied in 5120-byte chunks. read returns -1 at end of stream,
                    // and only the bytes actually read are written.
                    byte[] buffer = new byte[5120];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    Uri uri = Uri.fromFile(destFile);
                    // The scan broadcast makes the media library pick up the new file.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    CommonUtil.showToast(String.format(activity.getString(R.string.save_image_phone_tips),
                            destFile.getParentFile().getPath()));
                }
                catch (Exception e)
                {
                    CommonUtil.showToast(activity.getString(R.string.save_image_phone)
                            + activity.getString(R.string.failed));
                }
            }
        }
        else
        {
            CommonUtil.showToast(activity.getString(R.string.save_image_phone)
                    + activity.getString(R.string.failed));
        }
    }

    /**
     * Dispatches on the clicked view's id. Play buttons start or pause playback, back buttons
     * finish with a slide-out animation, the more button opens the popup, and taps on the video
     * area flip the control bars.
     */
    public void doBtnAction(View v)
    {
        switch (v.getId())
        {
            case R.id.play2_Button:
            case R.id.play1_Button:
                // Any press of a play button swaps the cover and the large icon for the playing
                // UI. From then on the seek bar stays visible.
                videoThumbnail.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                basicLayout.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);// 点开播放的时候就不再隐藏进程条了
                bottomBarLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                // 重新开始播放的情况
                if (!this.mediaPlayer.isPlaying())
                {
                    paused = false;
                    mediaPlayer.start();
                    playButton.setBackgroundResource(R.drawable.btn_video_pause);
                    handler.sendEmptyMessage(-1);
                    // 启动播放成功之后默认隐藏悬浮面板
                    if (controlsState == 0)
                    {
                        hideControls();
                    }
                }
                else
                {
                    // 暂停播放
                    if (!paused)
                    {
                        mediaPlayer.pause();
                        paused = true;
                        playButton.setBackgroundResource(R.drawable.btn_video_play);
                        handler.removeMessages(-1);
                    }
                    else
                    {
                        // 重新播放
                        mediaPlayer.start();
                        paused = false;
                        playButton.setBackgroundResource(R.drawable.btn_video_pause);
                        handler.sendEmptyMessage(-1);
                    }
                }
                break;
            case R.id.btn_fail_back:
            case R.id.btn_back:
                finish();
                // Called right after finish() so the given enter and exit animations replace the
                // default transition.
                overridePendingTransition(R.anim.new_dync_center, R.anim.new_dync_out_to_right);

                break;
            case R.id.btn_more:
                popupMenu.show();
                break;
            case R.id.video_view_relativeLayout:
            case R.id.video_view:
            case R.id.surfaceView:
                // State 2, a fade in progress, matches neither branch, so the tap is ignored.
                if (controlsState == 0)
                {
                    // 隐藏悬浮面板
                    hideControls();
                }
                else if (controlsState == 1)
                {
                    // 显示悬浮面板
                    showControls();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 数据格式转化: 将播放时间转化为分秒格式
     * 
     * @param strs
     *            秒
     * @param strm
     *            分
     * @param duration
     *            毫秒数
     * @return 第(duration)毫秒转化为分秒格式的结果
     */
    static String formatDuration(String strs, String strm, int duration)
    {
        // Rounds to the nearest second, then splits the value into minutes and seconds. With the
        // units used here, 65400 ms becomes 65 s, shown as 1'5". 60200 ms gives 1' because zero
        // seconds are dropped, and 0 gives 0".
        int n = (duration + 500) / 1000;
        String ds = "";
        int m = n / 60;
        n %= 60;
        if (m > 0)
        {
            ds = m + strm;
            if (n > 0)
            {
                ds += n + strs;
            }
        }
        else
        {
            ds = n + strs;
        }
        return ds;
    }

    /**
     * 控件初始化:初始化播放时使用的几个控件，以及媒体播放框架
     */
    final void initViews()
    {
        // Runs once the video file is local: it hides the download progress and reveals the player
        // layout.
        if (progressLayout.getVisibility() == View.VISIBLE)
        {
            progressLayout.setVisibility(View.GONE);
        }
        videoViewLayout.setVisibility(View.VISIBLE);

        playButton = (Button) findViewById(R.id.play2_Button);
        playIcon = (ImageView) findViewById(R.id.play1_Button);
        videoThumbnail = (ImageView) findViewById(R.id.video_view);
        durationText = (TextView) findViewById(R.id.text_video_duration);
        seekBar = (SeekBar) findViewById(R.id.sBar);
        currentTimeText = (TextView) findViewById(R.id.video_current_time);
        basicLayout = (RelativeLayout) findViewById(R.id.video_basic_relativelayout);
        topBarLayout = (RelativeLayout) findViewById(R.id.top_bar_layout);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.video_bottom_relativelayout);
        // 视频缩略图作为播放前显示的封面
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        videoThumbnail.setImageBitmap(bitmap);

        getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // With this callback registered, surfaceCreated, which prepares the player, runs only
        // after the surface exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mediaPlayer = new MediaPlayer();

        // 当视频播放完毕的时候
        completionListener = new VideoViewCompletionListener(VideoViewActivity.this);
        mediaPlayer.setOnCompletionListener(completionListener);

        // 为SeekBar注册进度变化监听器
        seekBar.setOnSeekBarChangeListener(new VideoViewSeekBarListener(this));
    }

    /**
     * 隐藏控制：隐藏播放器的控制面板，包括上下两个面板
     */
    private void hideControls()
    {
        // 2 marks the fade as running; doBtnAction ignores taps on the video area while the state
        // stays 2.
        controlsState = 2; // 表示正在改变
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        // With fillAfter false, the fade's final transparency is not kept once the animation ends.
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new ControlsHideAnimationListener(this));
        topBarLayout.startAnimation(animation);

        // 只有在播放时才对下方面板做动画
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            bottomBarLayout.startAnimation(animation);// start

        }
    }

    /**
     * 显示控制：显示播放器的控制面板，包括上下两个面板
     */
    final void showControls()
    {
        controlsState = 2;
        // 初始化并设置上下悬浮框的动画属性
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new ControlsShowAnimationListener(VideoViewActivity.this));

        topBarLayout.startAnimation(animation);
        // The top bar is made visible at once so the fade-in can be seen. The bottom bar's
        // visibility is not changed here.
        topBarLayout.setVisibility(View.VISIBLE);

        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            bottomBarLayout.startAnimation(animation);

        }
    }

    /**
     * 调整视频大小:按视频宽高比缩放到屏幕内居中显示
     */
    final void adjustVideoSize()
    {
        // Get the dimensions of the video
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // Get the dimensions of the screen
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        int targetWidth = screenWidth;
        int targetHeight = screenHeight;
        // Fits the video inside the screen while keeping its aspect ratio, comparing cross
        // products instead of dividing. For a 1280x720 video on a 1080x1920 screen, 720*1080 <
        // 1280*1920, so the width stays 1080 and the height becomes 1080*720/1280 = 607 (integer
        // division truncates). Both video dimensions must be non-zero, which every caller checks
        // first.
        if (videoHeight * targetWidth < videoWidth * targetHeight)
            targetHeight = (targetWidth * videoHeight / videoWidth);
        else
            targetWidth = (targetHeight * videoWidth / videoHeight);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
        // Centring splits the unused space evenly on both sides.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Commit the layout parameters
        surfaceView.setLayoutParams(lp);
    }

    /**
     * 视频信息显示：视频准备好后调整大小并显示时长和进度，无法加载时弹出提示
     */
    static void showVideoInfo(VideoViewActivity activity)
    {
        // Zero video dimensions are treated as a load failure and also keep adjustVideoSize from
        // dividing by zero. In that case the load-failed dialog is shown instead, and its OK
        // button goes to VideoBackDialogListener.
        if (activity.mediaPlayer != null && activity.mediaPlayer.getVideoHeight() != 0
                && activity.mediaPlayer.getVideoWidth() != 0)
        {
            activity.adjustVideoSize();
            // Shows the duration and then the file size, e.g. 1'5" followed by "/" and totalTime,
            // which surfaceCreated must already have filled.
            activity.durationText.setText(formatDuration("\"", "'", activity.mediaPlayer.getDuration()) + "/"
                    + activity.totalTime);
            // The seek bar's range is the duration, so its progress is measured in player
            // milliseconds.
            activity.seekBar.setMax(activity.mediaPlayer.getDuration());
            activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
            activity.currentTimeText.setText(formatDuration("\"", "'", 0));
        }
        else
        {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(R.string.file_load_failed);
            dialog.setTitle(R.string.reg_dialog_title_warming);
            dialog.setPositiveButton(R.string.ok, new VideoBackDialogListener(activity));
            dialog.show();
        }
    }

    /**
     * 屏幕切换:实现横屏替换竖屏、竖屏替换横屏时的状态切换，保证横屏时全屏显示视频
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        // Landscape switches to full screen and portrait leaves it. In both cases the surface is
        // re-fitted to the new screen size once the video dimensions are known.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mediaPlayer != null && mediaPlayer.getVideoHeight() != 0 && mediaPlayer.getVideoWidth() != 0)
                adjustVideoSize();
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mediaPlayer != null && mediaPlayer.getVideoHeight() != 0 && mediaPlayer.getVideoWidth() != 0)
                adjustVideoSize();
        }

        super.onConfigurationChanged(newConfig);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_relativeLayout);
        handler = new VideoViewHandler(this);
        downloader = new CameraFlashUtils(VideoViewActivity.class.getName(), handler);
        messageManager = UCSApplication.getInstance().getSdkManager();
        chatManager = UCSApplication.getInstance().getDataStore();
        progressLayout = (RelativeLayout) findViewById(R.id.progressbar_relativeLayout);

        // An empty or missing "msgID" means the screen was opened from a collection item,
        // identified by the "shareId" long extra (default 0).
        String msgID = getIntent().getStringExtra("msgID"); // 获取由聊天界面传递过来的信息,在聊天界面点击进入的
        // 单独的收藏item的点击进入的
        if (TextUtils.isEmpty(msgID))
        {
            long shareId = getIntent().getLongExtra("shareId", 0);
            // 获取收藏的信息
            shareInfo = messageManager.getCollectionItem(SessionManager.currentUser.getUserId(),
                    shareId);
            FileInfo info = messageManager.getFileInfo(shareInfo.getFileId());
            shareInfo.setFileInfo(info);
        }
        else
        {
        	// 聊天时候进入的，必须先看缓存是否还在
            message = chatManager.getFriendList().getMessage(msgID);
            // 缓存中没有则从数据库读取
            if (message == null)
            {
                message = messageManager.getChatMsg(msgID, SessionManager.currentUser.getUserId());
                FileInfo info = messageManager.getFileInfo(message.getFileId());
                message.setAttachment(info);
            }
        }

        // 从收藏项进入
        if (message == null)
        {
            videoPath = shareInfo.getFileInfo().getFilePath();
            initViews();
        }
        // 消息中的视频是本地文件路径，则直接播放
        else if (message.getAttachment().getFilePath() != null
                && !message.getAttachment().getFilePath().contains("http"))
        {
            videoPath = message.getAttachment().getFilePath();
            initViews();
        }
        // 否则需要先下载
        else
        {
            progressLayout.setVisibility(View.VISIBLE);
            // Group id "-1" builds the URL from the file id and the sender id; other messages use
            // the stored path as the URL. The download receives the message, and the helper was
            // built with this activity's handler in onCreate.
            if ("-1".equals(message.getGroupId()))
            {
                downloader.download(CameraFlashUtils.buildUrl(message.getAttachment().getFileId(),
                        message.getSenderId()), message);
            }
            else
            {
            	// 使用一般的下载，
                downloader.download(message.getAttachment().getFilePath(), message);
            }
        }

        // 开始设定popupMenu
        popupMenu = new PopOperationDialog(this);
        popupMenu.setContentView(R.layout.view_popup_sharegroup_settings);

        // One listener instance, given this activity, is attached to every popup entry.
        OnClickListener clickListener = new VideoPopupClickListener(this);

        TextView shareText = (TextView) popupMenu.findViewById(R.id.popup_panel1);
        shareText.setText(R.string.share_data);
        shareText.setOnClickListener(clickListener);

        // Collecting is offered only for chat messages; for collection items, panel 2 is hidden as
        // well below.
        if (message != null)
        {
            collectionText = (TextView) popupMenu.findViewById(R.id.popup_panel2);
            collectionText.setText(R.string.collection);
            collectionText.setOnClickListener(clickListener);
        }
        // pop_保存到手机按钮
        TextView txt = (TextView) popupMenu.findViewById(R.id.popup_panel4);
        txt.setText(R.string.save_image_phone);
        txt.setOnClickListener(clickListener);
        // pop_cancle
        popupMenu.findViewById(R.id.popup_cancle).setOnClickListener(clickListener);
        if (message == null)
        {
            popupMenu.findViewById(R.id.popup_panel2).setVisibility(View.GONE);
            popupMenu.findViewById(R.id.popup_devider3).setVisibility(View.GONE);
        }
        // 隐藏不需要的选项
        popupMenu.findViewById(R.id.popup_panel3).setVisibility(View.GONE);
        // Divider 3 ends up hidden for both sources, together with panel 3.
        popupMenu.findViewById(R.id.popup_devider3).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        // The player may already be null if surfaceDestroyed released it. Release errors are
        // logged, and the field is cleared either way.
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.release();
            }
            catch (Exception e)
            {
                UcsLog.error(TAG, e.getMessage());
            }
            finally
            {
                mediaPlayer = null;
            }
        }

        // Release downloader
        downloader.release();

        // Called last, after the player and the download helper created in onCreate have been
        // released.
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // After stop, a MediaPlayer needs a new prepare before it can start. Pending -1 handler
        // messages are removed as well.
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.stop();
            }
            catch (Exception e)
            {
                UcsLog.error(TAG, e.getMessage());
            }
            handler.removeMessages(-1);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Runs each time the surface appears, including after surfaceDestroyed released the
        // player. It therefore rebuilds and prepares a player and resets the UI to the
        // cover-and-play-icon state.
        String url = videoPath;
        // 因为在创建的时候全部是显示这个界面
        playIcon.setVisibility(View.VISIBLE);
        basicLayout.setVisibility(View.VISIBLE);
        // 在初始化和重新在此播放的时候都不显示控制栏
        currentTimeText.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.GONE);
        playButton.setBackgroundResource(R.drawable.btn_video_play);

        File videoFile = new File(url);
        // A missing file hides the progress layout and shows the download-failed layout instead of
        // preparing.
        if (!videoFile.exists())
        {
            progressLayout.setVisibility(View.GONE);
            findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
        }
        else
        {
            // totalTime holds the file size, formatted with two decimals by CommonUtil, not a
            // duration.
            DecimalFormat df = new DecimalFormat("#.00");
            totalTime = CommonUtil.formatFileSize(videoFile.length(), df);
            if (mediaPlayer == null)
            {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            // A running player is reset so that a new data source can be set.
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
            try
            {
                mediaPlayer.setDataSource(url);
                // prepare is synchronous, so the duration and video size are known when it
                // returns. Failures are only printed.
                mediaPlayer.prepare(); // 缓冲
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // VideoViewRefreshTask runs 500 ms later on the handler, after the player has been
            // prepared.
            handler.postDelayed(new VideoViewRefreshTask(this), 500);
        }
        // Restores the position saved by surfaceDestroyed.
        if (savedPosition > 0)
        {
            mediaPlayer.seekTo(savedPosition);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (mediaPlayer != null)
        {
            // The position is read before release, because a released player can no longer report
            // it.
            this.savedPosition = mediaPlayer.getCurrentPosition();
            try
            {
                mediaPlayer.release();
            }
            catch (Exception e)
            {
                UcsLog.error(TAG, e.getMessage());
            }
            finally
            {
                mediaPlayer = null;
            }
        }
    }
}
