/*
 * Turns on verification for friend requests in settings, has two peers ask 张三 to be friends, and
 * then checks the notices list. The list must show the newest request first, let one request be
 * agreed from within the list, and let the other be deleted with a long press. Agreeing is also
 * checked in the requesting peer's inbox.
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

/** C11: the friend requests, answered and deleted in their list. */
@RunWith(RobolectricTestRunner.class)
public class FriendNoticeActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void requestIsAgreedInTheListAndAnotherDeleted() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13700000003 abc12345 王五");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer login 13700000003 abc12345");
        phone.logIn("13800000001", "abc12345");
        // requests wait for an answer only when the user asks for it
        phone.act("tap guide_settings");
        // The toast confirms that the toggle took effect before any request is sent.
        phone.until("tap settings_need_verify_slipbtn", "-- toast");
        phone.act("back");
        phone.act("peer add 13900000002 13800000001 我是李四");
        // The second request is repeated until the notices entry appears on the home screen.
        phone.until("peer add 13700000003 13800000001 我是王五", "\"好友通知\"");

        // the newest request first, each waiting for an answer
        String screen = phone.until("row guide_list 1", "notice_list ListView rows=2");
        assertTrue(screen, screen.indexOf("name TextView \"王五\"") < screen.indexOf("name TextView \"李四\""));
        // status#1 is the second row's button, 李四's older request; after agreeing it reads 已同意
        // while 王五's row still offers 同意.
        screen = phone.until("tap status#1", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 同意好友请求成功"));
        assertTrue(screen, screen.contains("status TextView \"已同意\""));
        assertTrue(screen, screen.contains("status TextView \"同意\""));
        assertTrue(phone.inbox("13900000002").contains("accepted your friend request"));

        // Row 0 is 王五's request, long pressed to bring up the delete option.
        phone.act("longrow notice_list 0");
        screen = phone.act("tap delete");
        assertTrue(screen, screen.contains("notice_list ListView rows=1"));
        assertFalse(screen, screen.contains("\"王五\""));
    }
}
