/*
 * Drives the app on a simulated phone against a scripted peer to check the incoming-call screen.
 * In one test a friend's voice call rings, is answered and runs until the caller hangs up; in the
 * other a video call is refused. Each test first runs logInWithAFriend, which needs the app
 * launched by startApp. Steps go through phone.act or phone.until, and the tests assert on the
 * screen text those calls return and on the peer's inbox.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {

    /**
     * Each test gets its own Device, because JUnit makes a fresh instance per test; startApp and
     * stopApp bracket every test on it.
     */
    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 logs in on the phone; 李四, logged in elsewhere, becomes a friend. */
    private void logInWithAFriend() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 李四");
        // Only 李四 logs in as a peer. 张三 logs in through the phone's own screens on the next line,
        // and the friend request follows once both are in.
        phone.act("peer login 13800000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        phone.act("peer add 13800000002 13800000001 我是李四");
    }

    /** F7: a friend's call rings; answered, it runs until the friend hangs up. */
    @Test
    public void answeredCallRunsUntilTheCallerHangsUp() throws Exception {
        logInWithAFriend();
        String screen = phone.until("peer call 13800000002 13800000001", "IncomingCallActivity");
        assertTrue(screen, screen.contains("incoming_name TextView \"李四\""));
        assertTrue(screen, screen.contains("incoming_hint TextView \"邀请您进行语音通话\""));
        screen = phone.until("tap incoming_accept_btn", "AudioDisplayActivity");
        assertTrue(screen, screen.contains("audio_display_caller_name TextView \"李四\""));
        // The caller's inbox records that the call connected, so the answer reached the other side
        // and not just the local screen.
        assertTrue(phone.inbox("13800000002").contains("call with 80000001 connected"));
        screen = phone.until("peer hangup", "GuideActivity");
        // Back on the main screen, the chat's last message is the call record. Only its prefix is
        // matched, without a closing quote, because the call length that follows varies.
        assertTrue(screen, screen.contains("guide_friend_item_last_msg TextView \"语音通话通话时长"));
    }

    /** A refused call ends at the caller. */
    @Test
    public void refusedCallEndsAtTheCaller() throws Exception {
        logInWithAFriend();
        String screen = phone.until("peer call 13800000002 13800000001 video", "IncomingCallActivity");
        assertTrue(screen, screen.contains("incoming_hint TextView \"邀请您进行视频通话\""));
        screen = phone.until("tap incoming_reject_btn", "GuideActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(phone.inbox("13800000002").contains("call with 80000001 ended"));
    }
}
