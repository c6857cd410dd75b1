/*
 * Tests the details screen of a one-to-one chat. openChat builds a friendship with peer commands,
 * logs in on the phone, opens the chat and exchanges one message each way so the list holds two
 * rows. One test follows the screen's links to the friend's profile and to a new group with the
 * friend already picked, then clears the history and checks that it stays empty after reopening.
 * The other switches the friend's notifications off, checks that a message then raises none yet
 * still arrives, and switches them back on.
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

/** E14: the details screen of a chat with a friend. */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailFriendActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三, a friend of 李四, logs in on the phone and opens their chat, where they talk. */
    private void openChat() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.until("tap comm_title_right", "\"李四\"");
        phone.until("row friend_main_friend_list 3", "DialogueActivity");
        // One incoming message makes one row, and the phone's own reply makes the second.
        phone.until("peer send 13900000002 13800000001 明天去公园吗", "rows=1");
        phone.act("type dialogueEditText 好的");
        String screen = phone.until("tap dialogueSendText", "rows=2");
        assertTrue(screen, screen.contains("dialogueListView ListView rows=2"));
        // The friend's inbox is read once at the end of setup.
        phone.inbox("13900000002");
    }

    @Test
    public void detailsOpenTheProfileAGroupWithTheFriendAndClearTheHistory() throws Exception {
        openChat();
        String screen = phone.act("tap userPhoto");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.info.ChatDetailFriendActivity"));
        assertTrue(screen, screen.contains("tv_user_name TextView \"李四\""));

        screen = phone.act("tap user_portrait_layout");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.info.ImUserInfoActivity"));
        assertTrue(screen, screen.contains("imusercard_name_textView TextView \"李四\""));
        phone.act("back");

        // a new group starts with the friend picked
        screen = phone.act("tap user_add");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.HomeCreateActivity"));
        // The friend's row must be directly followed by its selected checkbox, matching the
        // four-space indent of the screen dump.
        assertTrue(screen, screen.contains("friend_item_user_name TextView \"李四\"\n    friend_iv_check ImageView [selected]"));
        phone.act("back");

        phone.act("tap delete_chat_history_layout");
        // The confirm dialog's button is tapped by its text.
        screen = phone.act("tap 确定");
        assertTrue(screen, screen.contains("-- toast: 删除成功"));
        // Back from the details shows the chat with no rows left.
        screen = phone.act("back");
        assertTrue(screen, screen.contains("dialogueListView ListView rows=0"));
        // the history is gone from the phone, not only from the screen
        phone.act("back");
        // Reopening the chat from the friends list still shows zero rows.
        screen = phone.until("row friend_main_friend_list 3", "DialogueActivity");
        assertTrue(screen, screen.contains("dialogueListView ListView rows=0"));
    }

    @Test
    public void switchedOffFriendRaisesNoNotification() throws Exception {
        openChat();
        phone.act("tap userPhoto");
        String screen = phone.act("tap slipbutton_msg_notify");
        // One tap flips the switch to unchecked.
        assertTrue(screen, screen.contains("slipbutton_msg_notify SlipButton [unchecked]"));
        phone.act("back");
        // The two backs leave the details and the chat before the message is sent, so the chat is
        // not open when it arrives.
        phone.act("back");
        screen = phone.act("peer send 13900000002 13800000001 到了吗");
        assertFalse(screen, screen.contains("-- notification"));

        // the message came in all the same
        screen = phone.until("row friend_main_friend_list 3", "DialogueActivity");
        assertTrue(screen, screen.contains("dialogueReceiveItemMessage TextView \"到了吗\""));
        screen = phone.act("tap userPhoto");
        // The switch keeps its state: reopening the details still shows it unchecked.
        assertTrue(screen, screen.contains("slipbutton_msg_notify SlipButton [unchecked]"));
        screen = phone.act("tap slipbutton_msg_notify");
        assertTrue(screen, screen.contains("slipbutton_msg_notify SlipButton [checked]"));
        phone.act("back");
        phone.act("back");
        // With the switch on again, the next message raises a notification naming the friend.
        screen = phone.until("peer send 13900000002 13800000001 我到了", "-- notification");
        assertTrue(screen, screen.contains("-- notification: 李四"));
    }
}
