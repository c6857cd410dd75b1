/*
 * Tests the call picker. It starts audio and video conferences with picked friends, adds members
 * while they run, and ends them. It also checks that an offline friend has no call or pick
 * controls. With no friends, the picker offers a text-message invitation and the add-friend page.
 * Peers are scripted through the harness, and their inboxes show what they were sent.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.talletia.ucs.media.AudioMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallSelectActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 logs in on the phone with no friends. */
    private void logIn() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
    }

    /**
     * F2: two friends picked from the call picker are brought into a new audio conference, a third
     * is added while it runs, after an offline friend's refused invite freed its seat; the hang-up
     * ends it for all of them. A video conference likewise;
     * it shows its video until the hang-up.
     */
    @Test
    public void twoPickedFriendsMeetInAConference() throws Exception {
        phone.act("peer register 13800000002 abc12345 李四");
        phone.act("peer register 13800000003 abc12345 王五");
        phone.act("peer register 13800000004 abc12345 赵六");
        phone.act("peer register 13800000005 abc12345 钱七");
        // The fifth peer is logged in here and logged out once added, so it is a friend who is
        // offline when invited.
        phone.act("peer login 13800000005 abc12345");
        phone.act("peer login 13800000002 abc12345");
        phone.act("peer login 13800000003 abc12345");
        phone.act("peer login 13800000004 abc12345");
        logIn();
        phone.act("peer add 13800000002 13800000001 我是李四");
        phone.act("peer add 13800000003 13800000001 我是王五");
        phone.act("peer add 13800000004 13800000001 我是赵六");
        phone.act("peer add 13800000005 13800000001 我是钱七");
        phone.act("peer logout 13800000005");
        phone.act("tap guide_bottom_menu");
        // Waiting for the fourth friend's name makes sure the list is loaded before checkboxes are
        // tapped by index.
        String screen = phone.until("tap guide_bottom_menu_call", "\"赵六\"");
        assertTrue(screen, screen.contains("friend_tv_tips TextView \"选择好友发起语音通话\""));
        // Checkboxes are addressed by list index after #, and the two taps pick the two friends
        // whose inboxes are then checked.
        phone.act("tap friend_iv_check#0");
        screen = phone.act("tap friend_iv_check#1");
        // Once friends are ticked, the title's right button offers to start the call.
        assertTrue(screen, screen.contains("comm_title_tv_right TextView \"发起\""));
        screen = phone.until("tap comm_title_tv_right", "正在通话中");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.ConfAudioActivity"));
        assertTrue(phone.inbox("13800000002").contains("audio conference sip:"));
        assertTrue(phone.inbox("13800000003").contains("audio conference sip:"));
        phone.act("tap conf_add_member");
        screen = phone.act("tap friend_iv_check#1");
        // This pick ends in the invite-failed toast, so the add-member picker is opened again for
        // another pick.
        assertTrue(screen, screen.contains("-- toast: 邀请成员失败"));
        phone.act("tap conf_add_member");
        screen = phone.act("tap friend_iv_check#3");
        // Index 3 in this picker is the friend whose inbox then gets the invite, and the
        // conference screen stays on top.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.ConfAudioActivity"));
        assertTrue(phone.inbox("13800000004").contains("audio conference sip:"));
        // The hang-up is awaited by the return to the main guide.
        screen = phone.until("tap calling_cancel_btn", "GuideActivity");
        for (String peer : new String[] {"13800000002", "13800000003", "13800000004"}) {
            // (?s) lets .* cross newlines, and \S+ matches any conference address, so each peer's
            // inbox must show some conference ended.
            assertTrue(peer, phone.inbox(peer).matches("(?s).*conference sip:\\S+ ended.*"));
        }

        // The phone moves to Wi-Fi, and the video conference is started from the guide's video
        // entry with the same friends.
        phone.act("network wifi");
        phone.act("tap guide_bottom_menu_video");
        phone.act("tap friend_iv_check#0");
        phone.act("tap friend_iv_check#1");
        screen = phone.until("tap comm_title_tv_right", "正在通话中");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.ConfVideoActivity"));
        assertTrue(phone.inbox("13800000003").contains("video conference sip:"));
        phone.act("tap conf_add_member");
        screen = phone.act("tap friend_iv_check#3");
        // The member added during the video conference must get a video invite too.
        assertTrue(phone.inbox("13800000004").contains("video conference sip:"));
        // the conference's video: both surfaces on the screen, handed to the engine
        assertTrue(screen, screen.contains("video_surfaceview_remote GLSurfaceView"));
        assertTrue(screen, screen.contains("video_surfaceview_local SurfaceView"));
        assertTrue(AudioMsg.bJAVAHasSetSurface());
        // Going back from the video conference is awaited by the main guide, and it ends the
        // conference, as the loop then checks.
        phone.until("back", "GuideActivity");
        for (String peer : new String[] {"13800000002", "13800000003", "13800000004"}) {
            assertTrue(peer, phone.inbox(peer).matches("(?s).*conference sip:\\S+ ended.*"));
        }
    }

    /** A friend who is not logged in can be neither called nor picked. */
    @Test
    public void offlineFriendCannotBeCalled() throws Exception {
        phone.act("peer register 13800000002 abc12345 李四");
        phone.act("peer login 13800000002 abc12345");
        logIn();
        phone.act("peer add 13800000002 13800000001 我是李四");
        phone.act("peer logout 13800000002");
        phone.act("tap guide_bottom_menu");
        String screen = phone.until("tap guide_bottom_menu_video", "\"李四\"");
        assertTrue(screen, screen.contains("friend_item_user_status TextView \"[离线]\""));
        // Neither the video button nor a checkbox is drawn for the offline friend, so it can't be
        // called or ticked.
        assertFalse(screen, screen.contains("friend_btn_video"));
        assertFalse(screen, screen.contains("friend_iv_check"));
    }

    /** F3: with no friends the picker offers to invite people by text message or to add friends. */
    @Test
    public void withoutFriendsThePickerInvitesOrAddsFriends() throws Exception {
        logIn();
        phone.act("tap guide_bottom_menu");
        String screen = phone.act("tap guide_bottom_menu_call");
        assertTrue(screen, screen.contains("friend_tv_tips TextView \"您还没有好友\""));
        screen = phone.act("tap friend_tv_msg");
        // The text-message link sends an intent out to another app but leaves the picker on top.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.CallSelectActivity"));
        // The most recent outgoing intent is taken as the invitation.
        android.content.Intent sms = phone.sentToOtherApps().get(phone.sentToOtherApps().size() - 1);
        assertTrue(sms.toString(), android.content.Intent.ACTION_VIEW.equals(sms.getAction()));
        // A VIEW intent with the mms-sms type asks the messaging app to compose a message, with
        // the body in the sms_body extra.
        assertTrue(sms.toString(), "vnd.android-dir/mms-sms".equals(sms.getType()));
        // The body must carry the phone user's own number, so the invitee knows whom to add.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("我的SeeYou号：80000001"));
        screen = phone.act("tap friend_tv_add");
        // The add-friend link opens the add-friend page directly.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.AddFriendActivity"));
    }
}
