/*
 * Unlike a real camera, which gives a one-shot preview callback the next sensor frame on its own,
 * this shadow sends a frame only when deliver() is called while a scene is set. That frame is
 * always a made-up white picture with a centred QR code.
 */
package com.seeyou.host;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the phone's camera sensor (a Robolectric shadow of android.hardware.Camera that
 * keeps Robolectric's camera): what is in front of it is a QR code holding a text ({@link Device}
 * command "camera TEXT"), held in the middle of the picture as a user holds it in a viewfinder.
 * An app that asks for a preview frame gets one of that picture, in the camera's NV21 format.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

    /** The text of the QR code in front of the camera; null when it sees nothing. */
    static String scene;
    /** The previewing camera waiting for its one-shot frame. */
    private static ShadowPhoneCamera waiting;

    @Resetter
    public static void reset() {
        scene = null;
        waiting = null;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        waiting = callback == null ? null : this;
    }

    /** Hands the waiting camera's app a frame of the scene, once per request. */
    static void deliver() {
        ShadowPhoneCamera camera = waiting;
        if (scene == null || camera == null || !camera.isPreviewing() || camera.isReleased()) {
            return;
        }
        waiting = null;
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.invokePreviewCallback(frame(scene, size.width, size.height));
    }

    /** NV21: a white picture with the code in the middle, half as high as the picture. */
    static byte[] frame(String text, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        int side = Math.min(width, height) / 2;
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return nv21;
    }
}
