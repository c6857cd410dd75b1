/*
 * Covers adding a quick contact from the fast-add screen in two ways. With Wi-Fi, the network is
 * searched and a TV found there is added. Without Wi-Fi, a dialog leads to a screen where a number
 * is typed by hand. Either way the first quick bar slot of GuideActivity fills.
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

/** TVs nearby, for the quick contacts (job C12; friends are chosen in GuideActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SearchTVResultActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** C12: a TV on the Wi-Fi network is found, to be made a quick contact. */
    @Test
    public void tvOnTheWifiIsFound() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000005 abc12345 客厅电视");
        phone.act("network wifi");
        // The TV marker after the account tells the LAN scan this neighbour is a TV.
        phone.act("lan 13900000005 TV");
        phone.logIn("13800000001", "abc12345");
        // the home screen offers the TV as a user nearby first
        phone.until("wait 100", "发现局域网内有SeeYou用户");
        phone.act("back");
        phone.act("tap icon_fast_add");
        String screen = phone.until("tap btn_tv", "SearchTVResultActivity");
        assertTrue(screen, screen.contains("search_tv_name TextView \"客厅电视\""));
        assertTrue(screen, screen.contains("btn_search_tv_add Button \"加入快捷联系人\""));
        // The result screen must not also show the no-result text next to the TV.
        assertFalse(screen, screen.contains("没有找到相关结果"));
        // the TV, not a friend, takes its place in the quick bar of the home screen
        screen = phone.until("tap btn_search_tv_add", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 添加快捷联系人成功"));
        phone.act("back");
        // Two backs pass the result and fast-add screens and return to GuideActivity.
        screen = phone.act("back");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        // icon_fast_first shows that the first quick bar slot now holds the new contact.
        assertTrue(screen, screen.contains("icon_fast_first ImageView"));
    }

    /** C12 without Wi-Fi: a stranger's number is added by hand; a number nobody has is refused. */
    @Test
    public void strangerIsAddedByNumber() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000006 abc12345 王五");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap icon_fast_add");
        // Without Wi-Fi, btn_tv opens a dialog. Its positive button leads to SearchTVActivity for
        // typing a number.
        phone.act("tap btn_tv");
        String screen = phone.act("tap comm_dialog_positive_button");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.SearchTVActivity"));
        phone.act("type search_friends_edit 13900000099");
        screen = phone.until("tap btn_search_tv_add", "-- toast");
        // 13900000099 is registered for nobody, so the add is refused with 该用户不存在.
        assertTrue(screen, screen.contains("-- toast: 该用户不存在"));
        phone.act("type search_friends_edit 13900000006");
        screen = phone.until("tap btn_search_tv_add", "-- toast");
        // 13900000006 is a registered user who is not a friend, and the add still succeeds.
        assertTrue(screen, screen.contains("-- toast: 添加快捷联系人成功"));
        screen = phone.act("back");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("icon_fast_first ImageView"));
    }
}
