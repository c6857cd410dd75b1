/*
 * A video conference screen built on the audio conference screen that also hands its video
 * surfaces to the media engine. onCreate runs the parent setup first and then looks up the remote
 * GL view and the local preview view. It attaches a renderer to the remote view and registers for
 * the local surface's callbacks. Once the local surface exists, both surfaces are passed to the
 * engine together.
 */
package com.talletia.ucs.ui.call;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.AudioMsg;

import zime.media.VideoDeviceCallBack;
import zime.media.ZMCEVideoGLRender;

/**
 * 视频会议界面：与语音会议相同，按conferenceType以视频呼入会议，从接通到挂断都留在本界面；
 * 本地与远端视频表面与视频通话界面一样交给引擎
 */
public class ConfVideoActivity extends ConfAudioActivity implements SurfaceHolder.Callback {

    /**
     * This GL view draws the remote video. It gets its pause and resume calls from this activity's
     * lifecycle.
     */
    private GLSurfaceView remoteSurfaceView;

    // 本地预览表面已创建，与远端表面一起交给引擎
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This runs each time the local surface is created, for example after returning from the
        // background, so the engine is given the surfaces again every time.
        AudioMsg.JAVASetZIMEHolderObject(holder, remoteSurfaceView);
        AudioMsg.bJAVAHasSetSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoDeviceCallBack.DoAudioTalk(false);
        VideoDeviceCallBack.SetCurActivity(this);
        // The views are looked up only after super.onCreate has returned.
        remoteSurfaceView = (GLSurfaceView) findViewById(R.id.video_surfaceview_remote);
        new ZMCEVideoGLRender().SetGLSurface(remoteSurfaceView);
        ((SurfaceView) findViewById(R.id.video_surfaceview_local)).getHolder().addCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // GLSurfaceView has to be told about the activity's pause and resume so that its render
        // thread stops and restarts.
        remoteSurfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteSurfaceView.onResume();
    }
}
