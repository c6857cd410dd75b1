/*
 * Checks the card of a TV friend: logIn puts a TV account on the network and logs the phone's user
 * in. The test then makes them friends over the network, opens the TV's card directly by intent,
 * and adds the TV to the quick contacts.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVUserInfoActivityTest {

    /**
     * A new instance per test method gives each test its own phone.
     */
    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 logs in on the phone; the TV 客厅电视 (a TV's account, its id beginning "TV") is on the network. */
    private void logIn() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register TV0001 abc12345 客厅电视");
        phone.act("peer login TV0001 abc12345");
        phone.logIn("13800000001", "abc12345");
    }

    /** G8: a TV friend's card adds the TV to the quick contacts. */
    @Test
    public void friendIsAddedToTheQuickContacts() throws Exception {
        logIn();
        // The TV account adds the phone's user as a friend before its card is opened.
        phone.act("peer add TV0001 13800000001 客厅电视");
        // the TV's card, opened as the screen that found the user opens it (nothing in the app does)
        String screen = phone.act("start com.talletia.ucs.ui.info.TVUserInfoActivity imUser:user=TV0001");
        assertTrue(screen, screen.contains("search_tv_name TextView \"客厅电视\""));
        screen = phone.act("tap btn_search_tv_add");
        assertTrue(screen, screen.contains("-- toast: 已加入亲情快捷"));
        // After adding, the button's label turns to the added state.
        assertTrue(screen, screen.contains("btn_search_tv_add Button \"已添加\""));
    }
}
