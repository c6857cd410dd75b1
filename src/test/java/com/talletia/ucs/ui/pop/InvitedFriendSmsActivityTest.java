/*
 * Checks inviting a phone-book contact who has no account. A peer registers the user's account,
 * the contact 王五 appears, and the user logs in and opens the contacts tab. Tapping the contact's
 * status must open an invitation that refuses an empty message, then sends a filled one and marks
 * the contact as waiting for install.
 */
package com.talletia.ucs.ui.pop;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I4: an invitation by SMS to a phone-book contact who has no account. */
@RunWith(RobolectricTestRunner.class)
public class InvitedFriendSmsActivityTest {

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
    public void invitationIsSentToTheContact() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        // Adding the contact is repeated through until, which is expected to return once the
        // screen shows the login screen's im_account field.
        phone.until("contact 王五 13700000003", "im_account");
        phone.logIn("13800000001", "abc12345");
        phone.until("tap 通讯录好友", "\"王五\"");

        String screen = phone.act("tap phone_status");
        assertTrue(screen, screen.contains("invite_tip TextView \"发送邀请短信给王五（13700000003）\""));
        // 80000001 is the SeeYou number the test expects for the first registered account,
        // 13800000001.
        assertTrue(screen, screen.contains("我的SeeYou号：80000001"));
        // Typing with no text leaves the message empty, so the send that follows must be refused
        // with a toast.
        phone.act("type invite_msg");
        screen = phone.act("tap invite_send");
        assertTrue(screen, screen.contains("-- toast: 请输入邀请内容"));

        phone.act("type invite_msg 来用SeeYou吧");
        // until is used here so the check waits for the send's toast to appear instead of reading
        // the screen at once.
        screen = phone.until("tap invite_send", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 已向王五发送邀请"));
        assertTrue(screen, screen.contains("phone_status TextView \"等待安装\""));
    }
}
