package com.talletia.ucs.ui.call;

/**
 * 视频会议界面：与语音会议相同，按conferenceType以视频呼入会议，从接通到挂断都留在本界面
 */
public class ConfVideoActivity extends ConfAudioActivity {
}
