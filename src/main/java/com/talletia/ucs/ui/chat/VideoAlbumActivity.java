/*
 * Records up to 30 seconds of 640x480 H.264/AAC video from the camera into an MP4 in the app's
 * storage folder, then opens ShareVideoViewActivity on it and passes the returned "videoPath" back
 * to the caller. onCreate picks the camera, fits the preview surface to a 4:3 box, registers an
 * accelerometer listener and hands surface events to VideoAlbumSurfaceCallback. setupCameraPreview
 * configures a camera that is already open and fills cameraInfo. The record button unlocks the
 * camera into a MediaRecorder that writes a temp file, and the stop button renames that file with
 * a timestamp before launching the share screen.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.ImageLoader;
import com.talletia.ucs.log.UcsLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoAlbumActivity extends UcsActivity implements SensorEventListener
{

    static final String logTag = VideoAlbumActivity.class.getSimpleName();

    VideoAlbumHandler handler;

    CameraFlashUtils sdkSession;

    CommonProgressDialog progressDialog;

    ImageView switchCameraButton;

    ImageView flashButton;

    TextView backButton;

    TextView timeText;

    View recordingDot;

    RelativeLayout recordingLayout;

    RelativeLayout bottomLayout;

    SurfaceView previewSurface;

    SurfaceHolder previewHolder;

    Camera camera;

    private SimpleDateFormat fileNameFormat;

    int cameraCount;

    int cameraId;

    private MediaRecorder mediaRecorder;

    File videoDir;

    private File videoFile;

    private String videoFileName;

    CountDownTimer recordingTimer;

    int flashMode = 0;

    /**
     * Set when recording starts; the stop button ignores taps in the first 1000 ms after it.
     */
    private long recordStartTime = 0;

    private SensorManager sensorManager;

    /**
     * Holds 0, 90, 180 or 270, updated by onSensorChanged and read when recording starts.
     */
    private int deviceRotation;

    /**
     * Its facing and orientation are copied in setupCameraPreview; computeRotation reads them, so
     * its results depend on the preview having been set up first.
     */
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Turns a rotation in degrees into the camera's display rotation. For the front camera the sum
     * is negated to undo the mirroring. For example, a front camera at 270 with rotation 0 gives
     * (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90. A back camera at 90 with rotation 270
     * gives (90 - 270 + 360) % 360 = 180.
     */
    final int computeRotation(int rotation)
    {
        int degrees;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            degrees = (cameraInfo.orientation + rotation) % 360;
            degrees = (360 - degrees) % 360;
        }
        else
        {
            degrees = (cameraInfo.orientation - rotation + 360) % 360;
        }
        return degrees;
    }

    /**
     * lock takes the camera back from a recorder before stopping the preview. The finally block
     * still runs after the catch returns, so the camera is released and nulled even if lock or
     * stopPreview throws. Errors from release are ignored.
     */
    final void releaseCamera()
    {
        if (camera != null)
        {
            try
            {
                camera.lock();
                camera.stopPreview();
            }
            catch (Exception e)
            {
                return;
            }
            finally
            {
                if (camera != null)
                {
                    try
                    {
                        camera.release();
                    }
                    catch (Exception e)
                    {
                    }
                    camera = null;
                }
            }
        }
    }

    /**
     * stop throws if the recorder is not actively recording; that error is logged. Release then
     * runs in finally, and the field is nulled either way, so a second call does nothing.
     */
    final void releaseRecorder()
    {
        if (mediaRecorder != null)
        {
            try
            {
                mediaRecorder.stop();
            }
            catch (Exception e)
            {
                UcsLog.error(logTag, e.getMessage());
            }
            finally
            {
                if (mediaRecorder != null)
                {
                    try
                    {
                        mediaRecorder.release();
                    }
                    catch (Exception e)
                    {
                    }
                }
                mediaRecorder = null;
            }
        }
    }

    // Configures the opened camera and starts its preview.
    static void setupCameraPreview(VideoAlbumActivity activity)
    {
        Camera.Parameters parameters = activity.camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // The preview is fixed at 640x480, the same size the recorder uses and the ratio onCreate
        // fits the surface to.
        parameters.setPreviewSize(640, 480);
        parameters.set("orientation", "portrait");
        parameters.set("jpeg-quality", 50);
        activity.camera.setParameters(parameters);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Facing and orientation are copied into the shared cameraInfo so that computeRotation and
        // the record path use the camera that was actually opened.
        Camera.getCameraInfo(activity.cameraId, info);
        activity.cameraInfo.facing = info.facing;
        activity.cameraInfo.orientation = info.orientation;
        activity.camera.setDisplayOrientation(activity.computeRotation(0));
        activity.camera.startPreview();
        activity.camera.cancelAutoFocus();
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
        case R.id.image_photo_btn:
            // An existing recorder is reset rather than recreated, which returns it to its initial
            // state so that it can be configured again.
            if (mediaRecorder == null)
            {
                mediaRecorder = new MediaRecorder();
            }
            else
            {
                mediaRecorder.reset();
            }
            // The camera must be unlocked before setCamera so the recorder can drive it. Every
            // failure path below locks it again so the preview owns it once more.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
            // MediaRecorder requires the sources before setOutputFormat and the size, rate,
            // duration and encoders after it; reordering these calls makes the setters throw.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoFrameRate(15);
            // 800 × 1024 = 819200 bits per second.
            mediaRecorder.setVideoEncodingBitRate(800 * 1024);
            // 30000 ms matches the "30''" label shown while recording.
            mediaRecorder.setMaxDuration(30000);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // For the front camera the second negation cancels the one in computeRotation, so the
            // hint becomes (orientation + deviceRotation) % 360. For example, at orientation 270
            // and device rotation 0, computeRotation gives 90 and the hint is 270.
            int degrees = computeRotation(deviceRotation);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                degrees = (360 - degrees) % 360;
            }
            mediaRecorder.setOrientationHint(degrees);
            try
            {
                // createTempFile picks a unique name in videoDir. If it fails, the recorder is
                // released, the camera is relocked, and the screen stays in its idle state.
                videoFile = File.createTempFile("Vedio",".mp4",videoDir);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                releaseRecorder();
                camera.lock();
                break;
            }
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            try
            {
                // On failure the recorder is released and the UI stays out of the recording
                // state.
                mediaRecorder.prepare();
                mediaRecorder.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                releaseRecorder();
                camera.lock();
                break;
            }
            // The screen switches to the recording layout only after start has succeeded.
            bottomLayout.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);
            timeText.setText("30''");
            timeText.setTextColor(getResources().getColor(R.color.white));
            recordingDot.setVisibility(View.VISIBLE);
            recordingTimer.start();
            recordStartTime = System.currentTimeMillis();
            break;
        case R.id.image_recording_stop:
            // A tap within the first second is ignored and recording continues.
            if (System.currentTimeMillis() - recordStartTime < 1000)
            {
                break;
            }
            // Cleared first, so if stop throws the name stays null and the share step below is
            // skipped.
            videoFileName = null;
            try
            {
                mediaRecorder.stop();
                StringBuilder sb = new StringBuilder();
                sb.append("VID_");
                // The timestamp pattern goes down to milliseconds, which gives each clip a
                // distinct VID_ name.
                sb.append(fileNameFormat.format(new Date()).toString());
                sb.append(".mp4");
                videoFileName = sb.toString();
                File mVideoRecordName = new File(videoDir, videoFileName);
                if (videoFile.exists())
                {
                    videoFile.renameTo(mVideoRecordName);
                }
                camera.lock();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The recorder is released and nulled whether or not stop succeeded.
                if (mediaRecorder != null)
                {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
            }
            // The idle controls come back in both the success and failure cases.
            recordingTimer.cancel();
            bottomLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            flashButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            // A failed stop leaves the user on the capture screen with the camera locked back to
            // the preview.
            if (videoFileName == null)
            {
                camera.lock();
                break;
            }
            Intent intent = new Intent();
            intent.setClass(this, ShareVideoViewActivity.class);
            intent.putExtra("video_path", videoDir.getAbsolutePath() + "/" + videoFileName);
            // Request code 4 leads to onActivityResult, which forwards the share screen's
            // "videoPath".
            startActivityForResult(intent, 4);
            Uri uri = Uri.fromFile(new File(videoDir, videoFileName));
            // The media scanner broadcast lets the gallery index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            releaseRecorder();
            // The camera is given up while the share screen is shown.
            releaseCamera();
            break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
    /**
     * The time label and dot are reset whatever the result. Only RESULT_OK with a "videoPath"
     * extra closes this screen with that path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        timeText.setText("30''");
        timeText.setTextColor(getResources().getColor(R.color.white));
        recordingDot.setVisibility(View.GONE);

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.getStringExtra("videoPath") != null)
        {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("videoPath", data.getStringExtra("videoPath"));
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back presses go through the back button's click, so both paths use the same
        // VideoAlbumExitClickListener.
        findViewById(R.id.image_back_btn).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);

        handler = new VideoAlbumHandler(this);

        sdkSession = new CameraFlashUtils(VideoAlbumActivity.class.getName(), handler);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

        fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
        progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));

        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        flashButton = (ImageView) findViewById(R.id.btn_flash_light);
        recordingLayout = (RelativeLayout) findViewById(R.id.bottom_layout_recording);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        previewSurface = (SurfaceView) findViewById(R.id.camera_preview);
        recordingDot = findViewById(R.id.dot_recording_time);
        timeText = (TextView) findViewById(R.id.txt_time_tik);
        backButton = (TextView) findViewById(R.id.image_back_btn);

        // No camera gives -1, one camera gives index 0, and two or more use index 1.
        cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0)
        {
            cameraId = -1;
        }
        else if (cameraCount == 1)
        {
            cameraId = 0;
        }
        else
        {
            cameraId = 1;
        }

        videoDir = new File(SessionManager.storagePath + "/UCS/" + FilePaths.seeYouDir);
        if (!videoDir.exists())
        {
            videoDir.mkdirs();
        }
        timeText.setText("30''");
        timeText.setTextColor(getResources().getColor(R.color.white));
        recordingDot.setVisibility(View.GONE);

        switchCameraButton.setOnClickListener(new VideoAlbumSwitchClickListener(this));

        flashButton.setOnClickListener(new VideoAlbumFlashClickListener(this));

        backButton.setOnClickListener(new VideoAlbumExitClickListener(this));

        recordingTimer = new RecordCountDownTimer(this);

        // Fits a 480:640 box inside the screen. For example, a 1080x1920 screen gives 1080 × 640 =
        // 691200, which is less than 1920 × 480 = 921600, so the height becomes 1080 × 640 / 480 =
        // 1440. The result is a centred 1080x1440 surface.
        int screenWidth = UCSApplication.screenWidth;
        int screenHeight = UCSApplication.screenHeight;
        int surfaceWidth = 640;
        int surfaceHeight = 480;
        if (screenWidth * surfaceWidth >= screenHeight * surfaceHeight)
        {
            screenWidth = screenHeight * surfaceHeight / surfaceWidth;
        }
        else
        {
            screenHeight = screenWidth * surfaceWidth / surfaceHeight;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        previewSurface.setLayoutParams(params);

        previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(new VideoAlbumSurfaceCallback(this));
        // Push buffers are needed for camera preview on older Android versions; later versions set
        // this automatically.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    @Override
    protected void onDestroy()
    {
        // Undoes what onCreate set up: the timer is cancelled, the flash helper is released, and
        // the accelerometer listener is unregistered.
        ImageLoader.getInstance(this).clearPending();
        recordingTimer.cancel();
        sdkSession.release();
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Maps gravity on the x and y axes to a quarter turn. When the z component is beyond ±5, the
     * device is near flat and the last value is kept. Otherwise x > 5 gives 90, x < -5 gives 270,
     * y < -5 gives 180, and anything else, such as upright with y near 9.8, gives 0.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        int orientation = 0;
        if (event == null || event.sensor == null)
        {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            float[] accelerometerValues = event.values;
            if (accelerometerValues == null || accelerometerValues.length <= 0)
            {
                return;
            }
            float x = accelerometerValues[0];
            float y = accelerometerValues[1];
            float z = accelerometerValues[2];

            if (z > 5 || z < -5)
            {
                return;
            }
            else if (x > 5)
            {
                orientation = 90;
            }
            else if (x < -5)
            {
                orientation = 270;

            }
            else if (y > 5)
            {

            }
            else if (y < -5)
            {
                orientation = 180;
            }
        }
        else
        {
            return;
        }
        if (deviceRotation != orientation)
        {
            deviceRotation = orientation;
        }
    }

}
