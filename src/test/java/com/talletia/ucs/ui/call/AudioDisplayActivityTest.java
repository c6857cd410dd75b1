/*
 * Tests the answered audio call screen; every test starts from audioCallAnswered. That helper
 * registers two accounts, logs the second in as a peer, logs the phone in and makes them friends.
 * It then places an audio call from the picker until the peer answers. The tests check the running
 * timer and the hang-up record, that muting survives leaving and reopening the call screen, and
 * that a ringing GSM call ends the call.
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
public class AudioDisplayActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 calls his friend 李四 from the call picker; 李四 answers. */
    private void audioCallAnswered() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 李四");
        // The friend logs in before the phone does, so it is online when the call is placed.
        phone.act("peer login 13800000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        // The peer adds the phone's account as a friend, leaving the phone with one friend to
        // call.
        phone.act("peer add 13800000002 13800000001 我是李四");
        phone.act("tap guide_bottom_menu");
        phone.until("tap guide_bottom_menu_call", "friend_btn_audio");
        phone.act("tap friend_btn_audio");
        phone.until("peer answer", "AudioDisplayActivity");
    }

    /** F6: the call's time runs; hanging up ends the call at the friend and leaves a record in the list. */
    @Test
    public void hangingUpEndsTheCallAndRecordsIt() throws Exception {
        audioCallAnswered();

        String screen = phone.act("wait 2000");
        // After 2000 ms the timer must read 00:0 followed by a non-zero second, for example 00:02,
        // which shows it runs.
        assertTrue(screen, screen.contains("audio_display_audio_time Chronometer \"00:0"));
        assertFalse(screen, screen.contains("audio_display_audio_time Chronometer \"00:00\""));
        screen = phone.act("back");
        assertTrue(screen, screen.contains("确定要结束通话吗？"));
        // Cancelling the confirm dialog keeps the call going, so the hang-up button is still there
        // to tap.
        phone.act("tap 取消");
        screen = phone.until("tap audio_display_hangup_btn", "CallSelectActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.CallSelectActivity"));
        // The friend's inbox must record the call's end, which shows the hang-up reached the other
        // side.
        assertTrue(phone.inbox("13800000002").contains("call with 80000001 ended"));
        screen = phone.act("tap comm_title_left");
        assertTrue(screen, screen.contains("guide_friend_item_last_msg TextView \"语音通话通话时长 00:0"));
    }

    /** The mic muted during the call stays muted after the user leaves the call screen and comes back. */
    @Test
    public void mutedMicStaysMutedAfterReturningToTheCall() throws Exception {
        audioCallAnswered();
        phone.act("tap audio_display_mute_iv");
        phone.act("home");
        // Starting the splash activity again is expected to bring back the running call, not the
        // splash.
        String screen = phone.act("start com.talletia.ucs.ui.login.SplashActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.AudioDisplayActivity"));
        // The engine's mute state is read by reflection from ShadowAudioMsg's static field
        // audioMuted, where true means muted.
        assertTrue("the mic is on in the engine",
                (boolean) ReflectionHelpers.getStaticField(ShadowAudioMsg.class, "audioMuted"));
    }

    /** J2: off Wi-Fi, a GSM call ringing on the phone ends the call with the friend. */
    @Test
    public void ringingGsmCallEndsTheCallOffWifi() throws Exception {
        audioCallAnswered();
        String screen = phone.act("gsm ring 10086");
        // The ringing GSM call alone ends the call and returns to the picker.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.CallSelectActivity"));
        assertTrue(phone.inbox("13800000002").contains("call with 80000001 ended"));
        phone.act("gsm end");
    }
}
