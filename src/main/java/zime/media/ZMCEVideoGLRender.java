/*
 * A GLSurfaceView renderer that forwards the GL thread's three callbacks to OcxNative: init when
 * the surface is created, resize on each size change and render on every frame.
 */
package zime.media;

import android.opengl.GLSurfaceView;

import com.talletia.ucs.ocx.OcxNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the remote video of a call on a GLSurfaceView; the frames come from the media engine.
 */
public class ZMCEVideoGLRender implements GLSurfaceView.Renderer {

    public void SetGLSurface(GLSurfaceView surfaceView) {
        // The client version must be set before setRenderer, which GLSurfaceView accepts only
        // once; this asks for an OpenGL ES 2.0 context.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        OcxNative.jni_nativeInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        OcxNative.jni_nativeResize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        OcxNative.jni_nativeRender();
    }
}
