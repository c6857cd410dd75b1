/*
 * Tests an incoming conference invitation. After the phone logs in, a peer invites it to a video
 * conference and the invitation screen rings. Accepting joins the video conference screen, and the
 * cancel button leads back to the main guide.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfCallingActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** F7: an invitation to a friend's video conference rings; accepted, the phone joins the conference. */
    @Test
    public void acceptedInvitationJoinsTheConference() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 李四");
        phone.act("peer login 13800000002 abc12345");
        // The peer logs in before the phone, so it is online when it sends the invitation.
        phone.logIn("13800000001", "abc12345");
        // The peer command names the inviter, the invitee and the media type, and the invitation
        // screen is awaited.
        String screen = phone.until("peer conf 13800000002 13800000001 video", "ConfCallingActivity");
        assertTrue(screen, screen.contains("incoming_hint TextView \"邀请您加入视频会议\""));
        // Acceptance is complete once the call-in-progress text shows.
        screen = phone.until("tap incoming_accept_btn", "正在通话中");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.ConfVideoActivity"));
        // an invited member adds no one
        assertFalse(screen, screen.contains("conf_add_member"));
        // Cancelling leaves the conference, which is awaited by the main guide.
        screen = phone.until("tap calling_cancel_btn", "GuideActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
    }
}
