/*
 * Declares the Java entry points of a native media library and loads that library. Every native
 * method resolves only after loadMediaModuleLibrary has run. A call made before that throws
 * UnsatisfiedLinkError.
 */
package com.talletia.ucs.media;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * Java side of the native media engine (audio, camera capture and video rendering of calls).
 * Declarations only: the bodies live in the media module library, which loadMediaModuleLibrary
 * loads after the SIP libraries it depends on.
 */
public class AudioMsg
{
	/**
	 * Loads the media engine; SessionManager calls it between the SIP and the ICE libraries.
	 */
	public static void loadMediaModuleLibrary()
	{
		// On Android, the name "zime" resolves to libzime.so in the app's native library folder.
		// If that file is missing, loading throws UnsatisfiedLinkError.
		System.loadLibrary("zime");
	}

	/** Mutes (true) or unmutes the microphone of a video call. */
	public static native void JAVASetRecordMute(boolean bMute);

	/** Mutes (true) or unmutes the microphone of an audio call. */
	public static native void JAVASetRecordMute0(boolean bMute);

	public static native void JAVASetStartSend();

	public static native void JAVASetStopSend();

	/** 0 is the back camera, 1 the front one. */
	public static native void JAVASetZIMECameraNum(int cameraNum);

	/** Hands the local preview surface and the remote render view to the engine. */
	public static native void JAVASetZIMEHolderObject(SurfaceHolder localHolder, GLSurfaceView remoteView);

	/** Sends the given bitmap file in place of the camera picture. */
	public static native void JAVAStartCapFileAsCamera(String filePath);

	public static native void JAVAStopCapFileAsCamera();

	public static native boolean bJAVAHasSetSurface();
}
