/*
 * Checks the verification message sent with a friend request. The message box starts filled with
 * 我是 followed by the sender's nickname. Whatever the user types replaces that text and is the
 * message the other user receives.
 */
package com.talletia.ucs.ui.pop;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I1: the verification message that goes with a friend request. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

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
    public void requestCarriesTheWrittenMessage() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13900000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap 查找好友");
        phone.act("type search_friends_edit 13900000002");
        phone.until("tap search_friend_btn_search", "SearchResultActivity");

        // friend_add on the result row opens the message pop-up with the default text.
        String screen = phone.act("tap friend_add");
        assertTrue(screen, screen.contains("authentication_msg EditText \"我是张三\""));
        phone.act("type authentication_msg 我是张三，想加你");
        screen = phone.until("tap ok", "-- toast");
        // After sending, the phone is back on SearchResultActivity. The row reads 等待验证, since 李四
        // has not answered.
        assertTrue(screen, screen.contains("SearchResultActivity"));
        assertTrue(screen, screen.contains("friend_add TextView \"等待验证\""));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("asks to be friends: 我是张三，想加你"));
    }
}
