/*
 * Checks that the remote assistance list shows only friends whose account begins with TV. The test
 * makes a TV account and an ordinary user friends of the phone's user, then starts
 * SpecialListActivity directly with specialType 1. It follows the right button to
 * ReomteSelectActivity and finds one row.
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

/**
 * Runs each test on its own Device, launched in startApp and shut down in stopApp.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialListActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** H9: of the friends, only the TV (its account beginning "TV") is offered for remote assistance. */
    @Test
    public void tvFriendIsOfferedForAssistance() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register TV0001 abc12345 客厅电视");
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer login TV0001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        // The phone's user has not turned on verification, so both requests make friends without
        // an answer. InvitedAddFriendActivityTest turns verification on before it gets a request
        // that waits.
        phone.act("peer add TV0001 13800000001 客厅电视");
        phone.act("peer add 13900000002 13800000001 我是李四");
        phone.logIn("13800000001", "abc12345");
        // Seeing 李四 in the friends list shows both requests were taken before the assistance list
        // is opened.
        phone.until("tap comm_title_right", "\"李四\"");
        phone.act("back");
        // nothing in the app opens the list: the host starts it, as the assist list (type 1)
        String screen = phone.act("start com.talletia.ucs.ui.main.SpecialListActivity specialType:int=1");
        assertTrue(screen, screen.contains("title TextView \"远程协助\""));
        screen = phone.until("tap speciallist_right_btn", "ReomteSelectActivity");
        assertTrue(screen, screen.contains("notice_list ListView rows=1"));
        assertTrue(screen, screen.contains("name TextView \"客厅电视\""));
        // 李四 is a friend too, but his account does not begin with TV, so he is left out.
        assertFalse(screen, screen.contains("李四"));
    }
}
