/*
 * Shows a full-screen camera preview with two modes, one that takes a still picture with the send
 * button and one that records a video from the record icon. A horizontal swipe or the two mode
 * labels call switchMode, which animates the label row, flips selectMode and has updateModeViews
 * swap the visible controls. setupCamera picks preview and picture sizes and fits the SurfaceView
 * to the preview's aspect ratio. The record branch of doBtnAction instead fixes a 640x480 preview
 * and posts StartRecordingRunnable. The stop branch finishes the recorder, renames videoFile to a
 * timestamped name in saveDir and opens ShareVideoViewActivity on it. The camera, recorder and
 * cameraInfo fields are shared by these steps, and a non-null recorder marks a recording in
 * progress.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.ImageLoader;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShareCameraActivity extends UcsActivity implements SensorEventListener
{
    TextView selectButton;
    TextView photoButton;
    RelativeLayout itemLayout;
    ImageView switchCameraButton;
    ImageView flashButton;
    TextView backButton;
    TextView timeText;
    RelativeLayout recordingLayout;
    RelativeLayout bottomLayout;
    SurfaceView previewView;
    SurfaceHolder previewHolder;
    private ImageView photoButtonIcon;
    private ImageView sendButton;
    /**
     * True shows the send button for still capture; false shows the record icon with its 30''
     * label. onCreate seeds it from the "select_mode" extra.
     */
    boolean selectMode = true;
    MediaRecorder recorder;
    /**
     * setupCamera maps 0 to "off", 1 to "auto" and any other value to "on".
     */
    int flashMode = 0;
    Camera camera;
    /**
     * Filled for the current cameraId by setupCamera and the record branch, then read by
     * computeRotation, so those copies must happen before rotation is computed.
     */
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    ShareCameraHandler handler;
    CameraFlashUtils client;
    SimpleDateFormat dateFormat;
    File tempFile;
    File saveDir;
    File videoFile;
    private String videoName;
    int cameraCount;
    /**
     * onCreate sets -1 when the device has no camera, 0 with one camera and 1 with two or more.
     */
    int cameraId;
    Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);
    CommonProgressDialog loadingDialog;
    static final String TAG = VideoAlbumActivity.class.getSimpleName();

    /**
     * Front-facing cameras (facing 1) are mirrored, so their angle is negated. Front with
     * orientation 270 and input 0 gives (360 - 270) % 360 = 90; back with orientation 90 gives (90
     * - 0 + 360) % 360 = 90.
     */
    int computeRotation(int previewOrientation)
    {
        int rotation;
        if (cameraInfo.facing == 1)
            rotation = (360 - (cameraInfo.orientation + previewOrientation) % 360)%360;
        else
            rotation = (cameraInfo.orientation - previewOrientation + 360)%360;
        return rotation;
    }

    /**
     * Callers always pass the current selectMode, so this toggles the mode. The views are updated
     * at once rather than when the label animation ends.
     */
    private void switchMode(boolean isSelect)
    {
        Animation textOutAnim;
        if (isSelect)
            textOutAnim = AnimationUtils.loadAnimation(this, R.anim.photo_camera_text_switch_left);
        else
            textOutAnim = AnimationUtils.loadAnimation(this, R.anim.photo_camera_text_switch_right);
        textOutAnim.setAnimationListener(new ShareCameraAnimationListener(this,isSelect));
        itemLayout.clearAnimation();
        itemLayout.setAnimation(textOutAnim);
        textOutAnim.startNow();
        selectMode = !isSelect;
        updateModeViews(selectMode);
    }

    /**
     * Both branches show bottomLayout and hide recordingLayout, returning the screen to its idle,
     * non-recording layout.
     */
    final void updateModeViews(boolean selectMode) {
        if(selectMode) {
            photoButtonIcon.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            timeText.setText("");
            bottomLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
        } else {
            photoButtonIcon.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            timeText.setText("30''");
            timeText.setTextColor(getResources().getColor(R.color.white));
            bottomLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a camera that is already open, and it rewrites the parameters, the SurfaceView size
     * and the display orientation together.
     */
    final void setupCamera() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(256);
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        int previewWidth = 0;
        int previewHeight = 0;
        // largest supported preview size
        for (Camera.Size size : previewSizes) {
            // Keeps the largest area; on equal areas the first size listed wins.
            if (size.width * size.height > previewWidth * previewHeight) {
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }
        int viewW = UCSApplication.screenWidth;
        int viewH = UCSApplication.screenHeight;
        // The preview width is paired with the screen height, as the preview is shown in portrait.
        // Screen 1080x2160 with preview 1920x1080: 1080*1920 = 2073600 < 2160*1080 = 2332800, so
        // viewH = 1080*1920/1080 = 1920, giving a centered 1080x1920 view.
        if (viewW * previewWidth >= viewH * previewHeight)
            viewW = viewH * previewHeight / previewWidth;
        else
            viewH = viewW * previewWidth / previewHeight;
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(viewW, viewH);
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        previewView.setLayoutParams(surfaceParams);
        parameters.setPreviewSize(previewWidth, previewHeight);
        try {
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            int pictureWidth = 0;
            int pictureHeight = 0;
            // largest picture size whose aspect ratio is close to the preview's
            for (Camera.Size size : pictureSizes) {
                // Only sizes whose width/height ratio is within 0.2 of the preview's count. With a
                // 1920x1080 preview (about 1.78), 4000x3000 (1.33) is skipped and 3840x2160 is
                // accepted.
                if (size.width * size.height > pictureWidth * pictureHeight
                        && Math.abs((float) size.width / size.height - (float) previewWidth / previewHeight) <= 0.2) {
                    pictureWidth = size.width;
                    pictureHeight = size.height;
                }
            }
            parameters.setPictureSize(pictureWidth, pictureHeight);
        } catch (Exception e) {
            // Used only when something inside the try throws.
            parameters.setPictureSize(640, 480);
        }
        parameters.set("orientation", "portrait");
        parameters.set("jpeg-quality", 100);
        camera.setParameters(parameters);
        // Applied after setParameters, so the flash setting is not overwritten by the parameter
        // set above.
        CameraFlashUtils.setFlashMode(camera, flashMode == 0 ? "off" : flashMode == 1 ? "auto" : "on");
        Camera.CameraInfo cameraInfo1 = new Camera.CameraInfo();
        // Reads fresh info for cameraId, so the rotation stays right after the camera is switched.
        Camera.getCameraInfo(cameraId, cameraInfo1);
        cameraInfo.facing = cameraInfo1.facing;
        cameraInfo.orientation = cameraInfo1.orientation;
        camera.setDisplayOrientation(computeRotation(0));
        camera.cancelAutoFocus();
    }

    /**
     * lock() takes the camera back in case a MediaRecorder had it unlocked. The return in the
     * catch still runs the finally, so the camera is released and nulled even when lock or
     * stopPreview throws.
     */
    final void releaseCamera() {
        if (camera != null) {
            try {
                camera.lock();
                camera.stopPreview();
            } catch (Exception e) {
                return;
            } finally {
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e) {
                        // release failures are ignored
                    }
                    camera = null;
                }
            }
        }
    }

    /**
     * stop() failures are only logged; release runs in the finally, and recorder is nulled so
     * dispatchTouchEvent treats the screen as idle again.
     */
    final void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                UcsLog.error(TAG, e.getMessage());
            } finally {
                if (recorder != null) {
                    try {
                        recorder.release();
                    } catch (Exception e) {
                        // release failures are ignored
                    }
                }
                recorder = null;
            }
        }
    }

    /**
     * Swipes switch modes only while nothing is recording. A horizontal move has to exceed the
     * vertical move and be more than 50 px. For example, down at x=400 and up at x=300 with 20 px
     * of vertical drift switches from still mode to video mode. The event is always passed on, so
     * normal clicks still work.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (recorder == null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                downX = motionEvent.getX();
                downY = motionEvent.getY();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (Math.abs(motionEvent.getX() - downX) > Math.abs(motionEvent.getY() - downY)) {
                    if (downX - motionEvent.getX() > 50 && selectMode)
                        switchMode(true);
                        // 手指从右向左滑动
                    else if (motionEvent.getX() - downX > 50 && !selectMode)
                        switchMode(false);
                    // 从左向右滑动
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }



    public void doBtnAction(View view)
    {
        switch(view.getId())
        {
            case R.id.btn_image_select:
                if (!selectMode)
                    switchMode(false);
            break;
            case R.id.btn_image_photo:
                if (selectMode)
                    switchMode(true);
            break;
            case R.id.image_send_btn:
                // The JPEG data goes to pictureCallback; no shutter or raw callback is given.
                camera.takePicture(null, null , pictureCallback);  //调用相机拍照api
            break;
            case R.id.image_photo_btn:
                    // Recording uses a fixed 640x480 preview, so the surface is fitted to that
                    // aspect. Screen 720x1280: 640*720 = 460800 < 480*1280 = 614400, so viewH =
                    // 640*720/480 = 960, giving 720x960.
                    int viewW = UCSApplication.screenWidth;
                    int viewH = UCSApplication.screenHeight;
                    if (640 * viewW >= 480 * viewH)//控件长宽比大于视频长宽比
                        viewW = 480 * viewH / 640;
                    else
                        viewH = 640 * viewW / 480;
                    RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(viewW,viewH);
                    surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    previewView.setLayoutParams(surfaceParams);
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPictureFormat(256);
                    parameters.setPreviewSize(640,480);
                    parameters.set("orientation","portrait");
                    parameters.set("jpeg-quality", 50);
                    camera.setParameters(parameters);
                    Camera.CameraInfo cameraInfo1 = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId,cameraInfo1);
                    cameraInfo.facing = cameraInfo1.facing;
                    cameraInfo.orientation = cameraInfo1.orientation;
                    camera.setDisplayOrientation(computeRotation(0));
                    camera.cancelAutoFocus();
                    // Starts recording 200 ms later, after the new parameters and orientation have
                    // been applied.
                    handler.postDelayed(new StartRecordingRunnable(this), 200L);
                break;
            case R.id.image_recording_stop:
                // Stays null if stop() throws, which sends the flow to the failure branch below.
                videoName = null;
                try
                {
                    recorder.stop();
                    // The yyyyMMdd_HHmmss_SSS pattern makes names differ down to the millisecond.
                    videoName = "VID_" + dateFormat.format(new Date()).toString() + ".mp4";
                    File newFile = new File(saveDir, videoName);
                    if (videoFile.exists())
                        videoFile.renameTo(newFile);
                    // Takes the camera back from the recorder so preview calls work again.
                    camera.lock();
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    if(recorder != null)
                        recorder.release();
                    recorder = null;
                }
                // Drops any pending handler messages of this code, so none arrive after the
                // recording has ended.
                handler.removeMessages(0xFFFFFFF3);
                bottomLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                flashButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                // Failure path: the screen stays open with the camera relocked and the mode
                // controls restored.
                if (videoName == null) {
                    try {
                        camera.lock();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateModeViews(selectMode);
                    break;
                }
                // Success path: the player opens with isShared true. The media-scan broadcast
                // makes the new file visible to other apps, and this screen closes.
                Intent intent = new Intent();
                intent.setClass(this, ShareVideoViewActivity.class);
                intent.putExtra("video_path", saveDir.getAbsolutePath() + "/" + videoName);
                intent.putExtra("isShared", true);
                startActivity(intent);
                Uri uri = Uri.fromFile(new File(saveDir, videoName));
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                finish();
            break;
            default:
                return;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    /**
     * Back goes through the back button's click listener, so both share the same exit handling.
     */
    public void onBackPressed() {
        findViewById(R.id.image_back_btn).performClick();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_camera);
        handler = new ShareCameraHandler(this);
        client = new CameraFlashUtils(VideoAlbumActivity.class.getName(), handler);
        selectMode = getIntent().getBooleanExtra("select_mode", true);
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS",Locale.CHINA);
        loadingDialog = CommonUtil.createProgressDialog(ShareCameraActivity.this, getString(R.string.process));
        selectButton = (TextView)findViewById(R.id.btn_image_select);
        photoButton = (TextView)findViewById(R.id.btn_image_photo);
        itemLayout = (RelativeLayout)findViewById(R.id.image_item_relative);
        switchCameraButton = (ImageView)findViewById(R.id.btn_switch_camera);
        flashButton = (ImageView)findViewById(R.id.btn_flash_light);
        recordingLayout = (RelativeLayout)findViewById(R.id.bottom_layout_recording);
        bottomLayout = (RelativeLayout)findViewById(R.id.bottom_layout);
        previewView = (SurfaceView)findViewById(R.id.camera_preview);
        // Starting in video mode plays the label animation and recolors the labels directly;
        // switchMode is not used, because selectMode is already false.
        if (!selectMode) {
            Animation textOutAnim = AnimationUtils.loadAnimation(this, R.anim.photo_camera_text_switch_left);

            itemLayout.clearAnimation();
            itemLayout.setAnimation(textOutAnim);
            textOutAnim.startNow();
            selectButton.setTextColor(getResources().getColor(R.color.white));
            photoButton.setTextColor(getResources().getColor(R.color.yellow));
        }
        timeText = (TextView)findViewById(R.id.txt_time_tik);
        backButton = (TextView)findViewById(R.id.image_back_btn);
        cameraCount = Camera.getNumberOfCameras();
        if(cameraCount == 0)
            cameraId = -1;
        else if(cameraCount == 1)
            cameraId = 0;
        else
            cameraId = 1;
        // Built as storagePath + "/UCS/" + seeYouDir, and created if missing before any video is
        // moved into it.
        saveDir = new File((new StringBuilder()).append(SessionManager.storagePath).append("/UCS/").append(FilePaths.seeYouDir).toString());
        if(!saveDir.exists())
            saveDir.mkdirs();
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        flashButton.setOnClickListener(new FlashToggleClickListener(this));
        backButton.setOnClickListener(new ExitClickListener(ShareCameraActivity.this));
        previewHolder = previewView.getHolder();
        previewHolder.addCallback(new CameraSurfaceCallback(this));
        // Older Android versions need push buffers for a camera preview surface.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        photoButtonIcon = (ImageView)findViewById(R.id.image_photo_btn);
        sendButton = (ImageView)findViewById(R.id.image_send_btn);
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The last argument is a sampling period in microseconds, so about one reading per second
        // is requested.
        sensorManager.registerListener(this, sensor, 1000000);
    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance(this).clearPending();
        // Removes pending messages of the recording code so none reach the activity after it is
        // destroyed.
        handler.removeMessages(0xFFFFFFF3);
        client.release();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    private SensorManager sensorManager;
    private float downX,downY;
    int orientation;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }

        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        float[] values = event.values;

        if (values == null || values.length <= 0)
            return;

        float x = values[0];
        float y = values[1];
        float z = values[2];

        // A z reading beyond ±5 means the device is lying near flat, where x and y cannot give a
        // reliable orientation, so the reading is ignored.
        if (z > 5 || z < -5) {
            return;
        }

        // Stays 0 when neither x nor y passes ±5. For example, x = 7 gives 90 and y = -8 gives
        // 180.
        int newOrientation = 0;
        if (x > 5) {
            newOrientation = 90;
        } else if (x < -5) {
            newOrientation = 270;
        } else if (y > 5) {
            newOrientation = 0;
        } else if (y < -5) {
            newOrientation = 180;
        }

        if (orientation != newOrientation) {
            orientation = newOrientation;
        }
    }
}
