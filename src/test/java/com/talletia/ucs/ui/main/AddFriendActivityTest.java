/*
 * Checks two ways of adding friends: a friend's friend is recommended and asked, and the
 * invitation is shared through another app. For the recommendation the whole friend graph is built
 * with peer commands before the phone logs in. The phone's own request is then checked both on its
 * screen and in the receiving peer's inbox.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding friends: recommendations and invitations (jobs C5, C9). */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** C5: a friend's friend is recommended, and asked to be friends. */
    @Test
    public void friendOfAFriendIsRecommendedAndAsked() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13700000003 abc12345 王五");
        for (String account : new String[] {"13800000001", "13900000002", "13700000003"}) {
            phone.act("peer login " + account + " abc12345");
        }
        // 张三 and 王五 are both friends of 李四
        phone.act("peer add 13800000001 13900000002");
        phone.act("peer accept 13900000002 13800000001");
        phone.act("peer add 13700000003 13900000002");
        phone.act("peer accept 13900000002 13700000003");
        // 张三's peer session ends here; the phone then waits for the login screen's account field
        // and signs in as 张三 itself.
        phone.act("peer logout 13800000001");
        phone.until("wait 100", "im_account");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        // Logging in is repeated until the recommended-friends entry is shown, and tapping that
        // entry is repeated until 王五 is listed.
        phone.until("tap im_login_btn", "\"推荐好友\"");
        // 王五 is not yet 张三's friend, so he is the one recommended, and the info line counts 李四 as
        // the single friend they share.
        String screen = phone.until("tap 推荐好友", "\"王五\"");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.AddFriendActivity"));
        assertTrue(screen, screen.contains("friend_info TextView \"1个共同好友\""));
        phone.act("tap friend_add");
        // Confirming sends the request, shows a toast, and turns the add button into its waiting
        // state.
        screen = phone.until("tap ok", "-- toast");
        assertTrue(screen, screen.contains("friend_add TextView \"等待验证\""));
        // 王五's inbox must hold the request, carrying the default greeting built from the sender's
        // name.
        String told = phone.inbox("13700000003");
        assertTrue(told, told.contains("asks to be friends: 我是张三"));
    }

    /** C9: the invitation is shared through another app, here the phone's SMS app. */
    @Test
    public void invitationIsSharedThroughAnotherApp() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        // The invite entry opens the add-friend screen with the share dialog already showing.
        String screen = phone.act("tap 邀请家人");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.AddFriendActivity"));
        assertTrue(screen, screen.contains("-- dialog ShareDialog"));
        assertTrue(screen, screen.contains("\"微信好友\""));
        // Choosing SMS closes the share dialog and leaves the add-friend screen on top.
        screen = phone.act("tap 短信");
        assertFalse(screen, screen.contains("-- dialog ShareDialog"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.AddFriendActivity"));
    }
}
