package com.seeyou.host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native media engine behind com.talletia.ucs.media.AudioMsg (a Robolectric
 * shadow of its native methods): it keeps what the call screens set (microphone mute, camera,
 * sending, the surfaces, a picture sent in place of the camera) and reports it back, as the engine
 * does; no sound or picture is processed.
 */
@Implements(className = "com.talletia.ucs.media.AudioMsg", isInAndroidSdk = false)
public class ShadowAudioMsg {

    static boolean videoMuted;
    static boolean audioMuted;
    static boolean sending;
    static int camera;
    static boolean surfaceSet;
    static String fileAsCamera;

    @Resetter
    public static void reset() {
        videoMuted = false;
        audioMuted = false;
        sending = false;
        camera = 0;
        surfaceSet = false;
        fileAsCamera = null;
    }

    @Implementation
    protected static void JAVASetRecordMute(boolean mute) {
        videoMuted = mute;
    }

    @Implementation
    protected static void JAVASetRecordMute0(boolean mute) {
        audioMuted = mute;
    }

    @Implementation
    protected static void JAVASetStartSend() {
        sending = true;
    }

    @Implementation
    protected static void JAVASetStopSend() {
        sending = false;
    }

    @Implementation
    protected static void JAVASetZIMECameraNum(int cameraNum) {
        camera = cameraNum;
    }

    @Implementation
    protected static void JAVASetZIMEHolderObject(SurfaceHolder localHolder, GLSurfaceView remoteView) {
        surfaceSet = localHolder != null && remoteView != null;
    }

    @Implementation
    protected static void JAVAStartCapFileAsCamera(String filePath) {
        fileAsCamera = filePath;
    }

    @Implementation
    protected static void JAVAStopCapFileAsCamera() {
        fileAsCamera = null;
    }

    @Implementation
    protected static boolean bJAVAHasSetSurface() {
        return surfaceSet;
    }
}
