/*
 * Tests the friends tab: listing and searching friends, opening a chat, starting a video call by a
 * swipe, and a pending request that is sent again or deleted. Most tests share friendsTab, which
 * registers two accounts, logs the phone in as 张三, has 李四 ask to be friends, and opens the tab
 * once 李四 is listed. The pending-request test sends its request from the phone instead, so that
 * the request stays unanswered.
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

/** The friends list, a tab of the friends screen (jobs C1 to C4). */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 李四 asks to be friends: with no verification asked for, the phone agrees at once. */
    private String friendsTab() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer login 13900000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        phone.act("peer add 13900000002 13800000001 我是李四");
        // Returns the tab's screen text once 李四's row is shown, for callers that check it.
        return phone.until("tap comm_title_right_layout", "\"李四\"");
    }

    /** C1: friends are listed by their initials with their presence, and a search filters them. */
    @Test
    public void friendsAreListedAndFound() throws Exception {
        String screen = friendsTab();
        assertTrue(screen, screen.contains("friend_item_head TextView \"L\""));
        assertTrue(screen, screen.contains("friend_main_item_last_msg TextView \"[在线]\""));
        // A search by the pinyin lisi must still find 李四, and the add-friend row must not appear
        // among the results.
        screen = phone.until("type comm_search lisi", "rows=2");
        assertTrue(screen, screen.contains("friend_main_item_name TextView \"李四\""));
        assertFalse(screen, screen.contains("\"添加好友\""));
        // A search for 王 matches no friend, so the list drops to one row without 李四.
        screen = phone.until("type comm_search 王", "rows=1");
        assertFalse(screen, screen.contains("\"李四\""));
    }

    /** C2: a friend's row opens the chat with that friend. */
    @Test
    public void friendRowOpensTheChat() throws Exception {
        friendsTab();
        String screen = phone.act("tap 李四");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.DialogueActivity"));
        assertTrue(screen, screen.contains("dialogueNameText TextView \"李四\""));
    }

    /** C3: sliding a friend's row to the left calls the friend with video. */
    @Test
    public void slidingAFriendRowStartsAVideoCall() throws Exception {
        friendsTab();
        // A 500-pixel leftward swipe on 李四's row, repeated until the calling screen is on top.
        String screen = phone.until("swipe 李四 -500 0", "CallingWaitingActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.CallingWaitingActivity"));
        assertTrue(phone.inbox("13900000002").contains("video call from 80000001"));
    }

    /** C4: a request still waiting for an answer is offered again, or deleted. */
    @Test
    public void pendingRequestIsResentOrDeleted() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap 查找好友");
        phone.act("type search_friends_edit 13900000002");
        // The search is repeated until the result shows the add button.
        phone.until("tap search_friend_btn_search", "friend_add");
        phone.act("tap friend_add");
        // 李四 never answers, so the request stays pending; the two backs leave the search screens
        // before the friends tab is opened.
        phone.until("tap ok", "等待验证");
        phone.act("back");
        phone.act("back");
        String screen = phone.until("tap comm_title_right_layout", "\"李四\"");
        assertTrue(screen, screen.contains("friend_invite_state TextView \"等待验证\""));

        screen = phone.act("tap 李四");
        assertTrue(screen, screen.contains("invite_resend TextView \"重新发送邀请\""));
        // Resending first shows a notice that a request was already sent, and the positive button
        // dismisses it before the new message is typed.
        screen = phone.act("tap invite_resend");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.pop.AuthenticationActivity"));
        assertTrue(screen, screen.contains("您已经发送过好友请求，请等待对方验证"));
        phone.act("tap comm_dialog_positive_button");
        phone.act("type authentication_msg 再次请求");
        screen = phone.until("tap ok", "\"李四\"");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.FriendTabBaseActivity"));
        // the request reaches 李四 again
        String said = phone.inbox("13900000002");
        assertTrue(said, said.contains("asks to be friends: 再次请求"));
        phone.act("tap 李四");
        // Deleting the pending request must remove 李四 from the list.
        screen = phone.act("tap invite_delete");
        assertFalse(screen, screen.contains("\"李四\""));
    }
}
