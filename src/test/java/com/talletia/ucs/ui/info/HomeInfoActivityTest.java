/*
 * Follows a user finding a group that needs its owner's approval, opening the owner's card, asking
 * to join, being accepted and leaving again. The owner creates the group with the permit flag
 * through peer commands; on the phone the user searches by part of its name, opens the result card
 * and uses its join and quit buttons. The owner's inbox and the peer accept command stand for the
 * owner's side.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeInfoActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /**
     * D4, D3 and D12: the card of a found group that needs its owner's yes; the user asks to join,
     * is let in, then leaves.
     */
    @Test
    public void cardAsksToJoinThenLeaves() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13900000002 abc12345");
        // The permit argument makes the group one whose joins wait for the owner's answer.
        phone.act("peer group 13900000002 李氏宗亲 permit");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"创建家庭\"");
        phone.act("tap 创建家庭");
        phone.act("type search_home_edit 李氏");
        // Searching by part of the group's name must find it; row 0 is the first result.
        phone.until("tap search_home_btn_search", "SearchResultActivity");

        String screen = phone.until("row search_result_listview 0", "home_creater_id TextView \"李四\"");
        assertTrue(screen, screen.contains("home_name TextView \"李氏宗亲\""));
        assertTrue(screen, screen.contains("home_creater_id TextView \"李四\""));
        assertTrue(screen, screen.contains("home_join_btn Button \"加入家庭\""));
        // The creator area opens the owner's profile card.
        screen = phone.act("tap home_creater_layout");
        assertTrue(screen, screen.contains("imusercard_name_textView TextView \"李四\""));
        phone.act("back");

        // Joining sends a request instead of joining at once, and the owner is told through their
        // inbox.
        screen = phone.until("tap home_join_btn", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 已发送加入申请，请等待验证"));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("asks to join group"));
        // The owner's accept, naming the user's account, turns the same card's join button into a
        // quit button.
        screen = phone.until("peer accept 13900000002 13800000001", "home_quit_btn");
        assertTrue(screen, screen.contains("-- toast: 您加入家庭“李氏宗亲”的申请已通过"));
        assertTrue(screen, screen.contains("home_quit_btn Button \"退出家庭\""));

        screen = phone.act("tap home_quit_btn");
        assertTrue(screen, screen.contains("确定退出该家庭吗？"));
        // Confirming the quit returns to the search results with a toast.
        screen = phone.until("tap 确定", "SearchResultActivity");
        assertTrue(screen, screen.contains("-- toast: 您已退出家庭“李氏宗亲”"));
        phone.act("back");
        // Two backs return to the group list, which must no longer show the group.
        screen = phone.act("back");
        assertFalse(screen, screen.contains("\"李氏宗亲\""));
    }
}
