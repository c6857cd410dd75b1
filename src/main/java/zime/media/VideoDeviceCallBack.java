package zime.media;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Java side of the media engine's video devices: the call screens tell it whether the call is
 * audio only and which activity holds the call (the engine reads both fields), and it reports the
 * cameras of the device.
 */
public class VideoDeviceCallBack {

    /** True while an audio call runs, so the engine opens no camera. */
    private static boolean audioTalk = false;

    /** The activity of the running video call, for camera orientation. */
    private static Activity curActivity = null;

    public static void DoAudioTalk(boolean bAudioTalk) {
        audioTalk = bAudioTalk;
    }

    public static void SetCurActivity(Activity activity) {
        curActivity = activity;
    }

    public static int GetNumOfVideoDevices() {
        return Camera.getNumberOfCameras();
    }
}
