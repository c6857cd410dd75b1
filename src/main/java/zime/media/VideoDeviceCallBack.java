/*
 * Static native entry points into the media engine. Java only declares them, and any call fails
 * with UnsatisfiedLinkError until the library holding their bodies has been loaded.
 */
package zime.media;

import android.app.Activity;

/**
 * Java side of the media engine's video devices. Declarations only: the bodies live in the media
 * module library (AudioMsg.loadMediaModuleLibrary). The call screens tell the engine whether the
 * call is audio only and which activity holds the call, and ask it for the number of cameras.
 */
public class VideoDeviceCallBack {

    /** True for an audio call, so the engine opens no camera. */
    public static native void DoAudioTalk(boolean bAudioTalk);

    /** The activity of the running video call. */
    public static native void SetCurActivity(Activity activity);

    public static native int GetNumOfVideoDevices();
}
