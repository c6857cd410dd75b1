/*
 * Records the audio-only flag and activity in static fields, cleared by reset, and reports
 * Robolectric's camera count.
 */
package com.seeyou.host;

import android.app.Activity;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native media engine behind zime.media.VideoDeviceCallBack (a Robolectric shadow
 * of its native methods): it keeps whether the call is audio only and the activity of the video
 * call, and counts the cameras of the device, as the engine does; no camera is opened.
 */
@Implements(className = "zime.media.VideoDeviceCallBack", isInAndroidSdk = false)
public class ShadowVideoDeviceCallBack {

    static boolean audioTalk;
    static Activity activity;

    @Resetter
    public static void reset() {
        audioTalk = false;
        activity = null;
    }

    @Implementation
    protected static void DoAudioTalk(boolean bAudioTalk) {
        audioTalk = bAudioTalk;
    }

    @Implementation
    protected static void SetCurActivity(Activity curActivity) {
        activity = curActivity;
    }

    @Implementation
    protected static int GetNumOfVideoDevices() {
        return Camera.getNumberOfCameras();
    }
}
