/*
 * Runs a camera QR scanner and sends on whatever it decodes. The surface callbacks and the
 * activity lifecycle together decide when the camera opens: onResume opens it at once if the
 * preview surface already exists, and otherwise surfaceCreated does. onPause stops the
 * CaptureHandler and closes the camera driver. Decoded results come back through handleDecode,
 * which beeps and vibrates, then turns a "seeyou:" card payload, in the layout TwoCodeActivity
 * writes, into a UserInfo for the user info screen, or shows other text on ScanResultActivity.
 */
package com.talletia.ucs.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.AudioPlayer;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.settings.twocode.decode.CaptureHandler;
import com.talletia.ucs.ui.settings.twocode.camera.CameraManager;
import com.talletia.ucs.ui.settings.twocode.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Opens the camera, scans QR codes and shows the user card or the plain text
 * that was decoded.
 */
public class CaptureActivity extends UcsActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists; surfaceCreated sets it, surfaceDestroyed clears it,
     * and onResume reads it to choose between opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Passed to CaptureHandler as they stand; onResume resets both to null.
     */
    private Vector decodeFormats;
    private String characterSet;
    private AudioPlayer beepPlayer;

    /**
     * Opens the camera on the given surface and creates the CaptureHandler that drives decoding.
     * If opening throws an IOException or RuntimeException, the method returns with no handler, so
     * nothing is decoded and getHandler returns null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Built at most once per resume, because onPause quits the handler and sets it to null.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Return the viewfinder being used by this activity.
     * 
     * @return The viewfinder.
     */
    public final ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Called when a barcode is successfully decoded. A user card opens the
     * user info screen, any other text is shown on the scan result screen.
     * 
     * @param result
     *            The result from the decode operation.
     */
    public final void handleDecode(Result result) {
        // A null result or empty text is ignored, with no beep or vibration.
        if (result == null || TextUtils.isEmpty(result.getText())) {
            return;
        }
        if (null != beepPlayer) {
            beepPlayer.start(false);
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
        String string = result.getText();
        // A card payload is the prefix followed by Base64 of UTF-8 JSON.
        if (string.startsWith("seeyou:")) {
            String key = string.substring(string.indexOf(":"));
            try {
                // Android's decoder skips characters outside the Base64 alphabet, such as the line
                // breaks that DEFAULT encoding in TwoCodeActivity inserts.
                byte[] base64 = Base64.decode(key, Base64.DEFAULT);
                String data = new String(base64, "UTF-8");
                JSONObject json = new JSONObject(data);

                UserInfo imUser = new UserInfo();
                // getString and getInt throw JSONException when a key is absent, so id, name,
                // signature, sex, birthday, mobile-tel, photoindex and terminaltype are all
                // required; only username is checked with has first. Any such failure goes to the
                // catch below.
                imUser.setUserId(json.getString("id"));
                imUser.setUserName(json.getString("name"));
                if (json.has("username")) {
                    imUser.setRealName(json.getString("username"));
                }
                imUser.setSignature(json.getString("signature"));
                imUser.setGender(json.getInt("sex"));
                imUser.setBirthday(json.getString("birthday"));
                imUser.setMobile(json.getString("mobile-tel"));
                imUser.setPhotoIndex(json.getString("photoindex"));
                // The card's terminal type is kept as the status text.
                imUser.setStatusText(json.getString("terminaltype"));

                Intent intent = new Intent(this, ImUserInfoActivity.class);
                intent.putExtra("imUser", imUser);
                
                // The addFasterGroup flag is passed on only when the caller set it to 1; any other
                // value, or no extra, is not forwarded.
                if (getIntent().getIntExtra("addFasterGroup", 0) == 1) {
                    intent.putExtra("addFasterGroup", 1);
                }
                startActivity(intent);
                // The scanner finishes only after a card opens; on the error and plain-text paths
                // it stays in the back stack under the result screen.
                finish();

            } catch (Exception e) {
                // Any exception from Base64 decoding, UTF-8 conversion or JSON parsing ends here,
                // and the user sees a fixed error message instead of the scanned text.
                UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("result", "Parse Data error");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("result", string);
            startActivity(intent);
        }

    }
    
    /**
     * Returns null while no camera session is running, for example after onPause or after the
     * camera failed to open.
     */
    public final Handler getHandler() {
        return captureHandler;
    }

    public final void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public void doBtnAction(View v) {

        switch (v.getId()) {
            case R.id.caputre_return:
                finish();
                break;
            case R.id.caputre_btn_switch:
                // The card screen opens on top and the scanner is not finished.
                startActivity((new Intent()).setClass(this, TwoCodeActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_caputre);

        // CameraManager is set up with this activity here, before onResume or initCamera call
        // getInstance.
        CameraManager.init(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.caputre_findview);

        hasSurface = false;

    }

    @Override
    protected void onDestroy() {
        if (null != beepPlayer) {
            beepPlayer.stop();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // The handler is stopped and dropped before the driver is closed; initCamera builds a
            // new one on the next resume.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.caputre_surface);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // No surface yet, so opening the camera waits for surfaceCreated.
            surfaceHolder.addCallback(this);
            // The push-buffer surface type is what older Android versions need for a camera
            // preview.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        if (null == beepPlayer) {

            // Volume keys on this screen then adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            beepPlayer = new AudioPlayer(R.raw.beep, AudioManager.STREAM_MUSIC);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated callback from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated again.
        hasSurface = false;

    }

}
