/*
 * Tests the outgoing audio call's waiting screen. openAudioCallPicker registers the phone's user
 * and a friend, logs the friend in as a peer, makes them friends and opens the audio picker. Each
 * test then taps the friend's call button, and the peer either answers or refuses.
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
public class CallingWaitingActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 logs in on the phone; 李四, logged in elsewhere, becomes a friend; the audio call picker opens. */
    private void openAudioCallPicker() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 李四");
        // The friend is logged in before the phone, so it is online and callable when the picker
        // opens.
        phone.act("peer login 13800000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        phone.act("peer add 13800000002 13800000001 我是李四");
        phone.act("tap guide_bottom_menu");
        // Waiting for the audio call button means the friend's entry is shown and can be called.
        phone.until("tap guide_bottom_menu_call", "friend_btn_audio");
    }

    /** F1: the call rings at the friend and turns into the call screen when the friend answers. */
    @Test
    public void answeredCallOpensTheCallScreen() throws Exception {
        openAudioCallPicker();
        String screen = phone.act("tap friend_btn_audio");
        // Tapping call opens the waiting screen at once, with the friend's name and the waiting
        // hint.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.CallingWaitingActivity"));
        assertTrue(screen, screen.contains("calling_name TextView \"李四\""));
        assertTrue(screen, screen.contains("calling_call_hint TextView \"正在等待对方接受语音呼叫\""));
        // The peer's answer is awaited by the call screen taking over, which must show the same
        // friend's name.
        screen = phone.until("peer answer", "AudioDisplayActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.AudioDisplayActivity"));
        assertTrue(screen, screen.contains("audio_display_caller_name TextView \"李四\""));
    }

    /** A refused call closes the waiting screen with a notice. */
    @Test
    public void refusedCallIsToldAndClosed() throws Exception {
        openAudioCallPicker();
        phone.act("tap friend_btn_audio");
        // A refusal is awaited by its toast, after which the screen must be back on the picker.
        String screen = phone.until("peer reject", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 对方拒绝了您的呼叫"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.CallSelectActivity"));
    }
}
