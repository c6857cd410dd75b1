/*
 * Covers the search result screen in two uses. One is joining a found public group, where a second
 * tap is refused. The other is listing users found on the phone's Wi-Fi network and sending one of
 * them a friend request with its default message.
 */
package com.talletia.ucs.ui.main;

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
public class SearchResultActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** D3: "join" on a found group that needs no permission makes the user a member at once. */
    @Test
    public void joinsAFoundGroupOnce() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer group 13900000002 李家");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"创建家庭\"");
        phone.act("tap 创建家庭");
        phone.act("type search_home_edit 李家");
        phone.until("tap search_home_btn_search", "SearchResultActivity");

        // 李家 was made without the permit word, so one tap joins it and the label turns to 已加入.
        String screen = phone.until("tap home_join", "home_join TextView \"已加入\"");
        assertTrue(screen, screen.contains("home_join TextView \"已加入\""));
        // A second tap gives the 您已经是该家庭成员 toast instead of joining again.
        screen = phone.act("tap home_join");
        assertTrue(screen, screen.contains("-- toast: 您已经是该家庭成员"));

        phone.act("back");
        // Two backs leave the result and search screens and show 李家 in the homes list.
        screen = phone.until("back", "\"李家\"");
        assertTrue(screen, screen.contains("guide_friend_item_name TextView \"李家\""));
    }

    /**
     * B7 and C10: the users on the phone's Wi-Fi network are offered on the home screen and listed
     * among the neighbours; one is asked to be friends.
     */
    @Test
    public void lanNeighbourIsAskedToBeFriends() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        // 王五 is registered but never logged in, yet still appears as a neighbour.
        phone.act("peer register 13900000003 abc12345 王五");
        phone.act("peer login 13900000002 abc12345");
        phone.act("network wifi");
        phone.act("lan 13900000002");
        phone.act("lan 13900000003");
        // The phone is not logged in by logIn here; the test logs in by hand from the login
        // screen. This way the LAN prompt shown right after login can be waited on.
        phone.until("wait 100", "im_account");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        phone.until("tap im_login_btn", "发现局域网内有SeeYou用户");
        phone.act("back");
        phone.until("tap comm_title_right_layout", "\"添加好友\"");
        phone.act("tap 添加好友");
        String screen = phone.until("tap add_friend_tv_lan", "\"王五\"");
        assertTrue(screen, screen.contains("search_result_title TextView \"局域网邻居\""));
        assertTrue(screen, screen.contains("friend_name TextView \"李四\""));
        // The tap hits 李四's add button, as the inbox check shows.
        phone.act("tap friend_add");
        screen = phone.until("tap ok", "-- toast");
        assertTrue(screen, screen.contains("friend_add TextView \"等待验证\""));
        String said = phone.inbox("13900000002");
        // The request carries the default verification message, 我是 followed by the sender's
        // nickname.
        assertTrue(said, said.contains("asks to be friends: 我是张三"));
    }
}
