/*
 * Checks the video call placed from a friend's chat. It waits for the friend to answer, then the
 * camera can be closed and reopened and the call hung up. A mute set by the user must also survive
 * a GSM call that takes over the phone. videoCallFromTheChat sets up both accounts, lets the
 * friend's message bring up the chat, taps the video-call icon and returns the waiting screen. The
 * peer's answer then brings up VideoDisplayActivity, which both tests reach before using any call
 * control.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.seeyou.host.ShadowAudioMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoDisplayActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 calls his friend 李四 by video from the chat that 李四's message opened. */
    private String videoCallFromTheChat() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 李四");
        phone.act("peer login 13800000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        phone.act("peer add 13800000002 13800000001 我是李四");
        // The friend's message is what lists the chat; tapping his name then opens it, and its
        // dialogue_videocall_icon is waited for before the tap.
        phone.until("peer send 13800000002 13800000001 视频吗", "\"李四\"");
        phone.until("tap 李四", "dialogue_videocall_icon");
        return phone.act("tap dialogue_videocall_icon");
    }

    /** F1 and F5: a video call from the chat; the camera is closed and opened, then the call is hung up. */
    @Test
    public void videoCallFromTheChatIsControlledAndHungUp() throws Exception {
        String screen = videoCallFromTheChat();
        assertTrue(screen, screen.contains("calling_call_hint TextView \"正在等待对方接受视频呼叫\""));
        assertTrue(phone.inbox("13800000002").contains("video call from 80000001"));
        screen = phone.until("peer answer", "VideoDisplayActivity");
        assertTrue(screen, screen.contains("video_time Chronometer"));

        // Closing the camera adds the iamge_local view to the screen; the second tap opens the
        // camera again and the view is gone.
        screen = phone.act("tap video_close_camera_iv");
        assertTrue(screen, screen.contains("iamge_local ImageView"));
        screen = phone.act("tap video_close_camera_iv");
        assertFalse(screen, screen.contains("iamge_local ImageView"));
        screen = phone.until("tap video_hangup_tv", "DialogueActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.DialogueActivity"));
        assertTrue(phone.inbox("13800000002").contains("call with 80000001 ended"));
    }

    /** J2: on Wi-Fi the mic the user muted stays muted after a GSM call was answered and ended. */
    @Test
    public void mutedMicStaysMutedAfterAGsmCall() throws Exception {
        phone.act("network wifi");
        videoCallFromTheChat();
        phone.until("peer answer", "VideoDisplayActivity");

        phone.act("tap video_mute_iv");
        // The GSM call rings during the video call, and home, answer and end then follow in that
        // order. Starting SplashActivity afterwards must bring back the running video call.
        phone.act("gsm ring 10086");
        phone.act("home");
        phone.act("gsm answer");
        phone.act("gsm end");
        String screen = phone.act("start com.talletia.ucs.ui.login.SplashActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.VideoDisplayActivity"));
        // Reads the shadow engine's static videoMuted flag through reflection. It must still be
        // true, so the mute tapped before the GSM call was not undone when that call ended.
        assertTrue("the mic is on in the engine",
                (boolean) ReflectionHelpers.getStaticField(ShadowAudioMsg.class, "videoMuted"));
    }
}
