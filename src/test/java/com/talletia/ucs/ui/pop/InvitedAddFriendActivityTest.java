/*
 * Covers answering a friend request from its card. openRequest turns on the setting that makes
 * requests wait for an answer, has a peer send one, and opens it from the friend notices. One test
 * agrees and the other denies; each checks the toast, the status label and the message sent to the
 * requester.
 */
package com.talletia.ucs.ui.pop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I2: a friend request, answered from its card. */
@RunWith(RobolectricTestRunner.class)
public class InvitedAddFriendActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 李四 asks 张三, whose requests wait for his answer, to be friends; 张三 opens the request. */
    private String openRequest() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13900000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        // requests wait for an answer only when the user asks for it
        phone.act("tap guide_settings");
        // Tapping the slip button switches verification on; the toast is waited on before going
        // back.
        phone.until("tap settings_need_verify_slipbtn", "-- toast");
        phone.act("back");
        // The request is sent only after the setting is on, so it waits for an answer instead of
        // making friends at once.
        phone.until("peer add 13900000002 13800000001 我是李四", "\"好友通知\"");

        // Row 1 of the guide list opens the friend notices, and row 0 there is the one request.
        phone.act("row guide_list 1");
        return phone.act("row notice_list 0");
    }

    @Test
    public void acceptedRequestMakesFriends() throws Exception {
        String screen = openRequest();
        assertTrue(screen, screen.contains("InvitedAddFriendActivity"));
        assertTrue(screen, screen.contains("invited_nickname TextView \"李四\""));
        assertTrue(screen, screen.contains("invited_check_content TextView \"我是李四\""));

        // Agreeing shows a toast, marks the notice 已同意 and tells 李四.
        screen = phone.until("tap invited_agree", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 同意好友请求成功"));
        assertTrue(screen, screen.contains("status TextView \"已同意\""));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("accepted your friend request"));
    }

    /** The deny path: the requester is told, and the request shows as refused. */
    @Test
    public void deniedRequestIsToldAndMakesNoFriends() throws Exception {
        openRequest();
        String screen = phone.until("tap invited_deny", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 拒绝好友请求成功"));
        assertTrue(screen, screen.contains("status TextView \"已拒绝\""));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("declined your friend request"));
        phone.act("back");
        screen = phone.act("tap comm_title_right");
        // The friends list opened from comm_title_right does not show 李四 after the denial.
        assertFalse(screen, screen.contains("\"李四\""));
    }
}
