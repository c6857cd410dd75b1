package com.talletia.ucs.ui.call;

/**
 * 视频会议界面：与语音会议相同，按conferenceType以视频呼入会议，接通后进入视频通话界面
 */
public class ConfVideoActivity extends ConfAudioActivity {
}
