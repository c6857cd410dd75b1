/*
 * Checks the user card screen in two settings: a group member's card opened by the group's
 * creator, and a friend's card opened from a chat. Every test launches the app first and shuts it
 * down after. The group test builds its group over the network with peer commands. The friend
 * tests share friendsCard, which registers both accounts, makes them friends and returns the
 * card's screen text. Assertions then read the screen text returned by act and until, the friend's
 * network inbox, and the intents the app sends to other apps.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seeyou.host.Device;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImUserInfoActivityTest {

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

    /** D14: the group's creator edits a member's card, then removes the member. */
    @Test
    public void creatorEditsAMembersCardThenRemovesIt() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer group 13800000001 幸福一家");
        phone.act("peer invite 13800000001 幸福一家 13900000002");
        phone.act("peer accept 13900000002 幸福一家");
        // The creator's network session ends before the same account logs in on the phone.
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"幸福一家\"");
        phone.until("row home_list 3", "DialogueActivity");
        phone.act("tap groupPhoto");
        phone.act("tap chat_groupmember_label_layout");
        // Opens the card of the member in row 1, the one the steps below rename and then remove.
        phone.act("row home_member_list 1");

        phone.act("tap panel_membercard");
        phone.act("type card_edit_edit 小李");
        // until is used rather than act because the success toast only appears once the card
        // change has gone through.
        String screen = phone.until("tap card_edit_finish", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 修改群名片成功"));
        assertTrue(screen, screen.contains("membercard_textView TextView \"小李\""));

        screen = phone.act("tap imusercard_remove_member");
        assertTrue(screen, screen.contains("确定将该成员移出家庭吗？"));
        screen = phone.act("tap 确定");
        // Polls in 100 ms steps, up to 100 times (about 10 s), until the remove button has left
        // the screen, which means the card has closed. The assertion after the loop catches a
        // timeout.
        for (int i = 0; i < 100 && screen.contains("imusercard_remove_member"); i++) {
            screen = phone.act("wait 100");
        }
        assertFalse(screen, screen.contains("imusercard_remove_member"));
        // The removed member's network inbox must hold the notice of the removal.
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("removed you from group 幸福一家"));
        screen = phone.act("back");
        // Back on the member list, only the creator's row is left.
        assertTrue(screen, screen.contains("home_member_list ListView rows=1"));
    }

    /** A friend's card, opened from the friend's message in the chat. */
    private String friendsCard() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer login 13900000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        // with no verification asked for, the phone agrees to the request at once
        phone.act("peer add 13900000002 13800000001 我是李四");
        // The friend's first message makes the chat show up in the home list; that chat is then
        // opened and the sender's photo tapped.
        phone.until("peer send 13900000002 13800000001 你好", "\"李四\"");
        phone.until("row guide_list 1", "chat_group_receive_photo");
        return phone.act("tap chat_group_receive_photo");
    }

    /** C13: deleting a friend from the card tells the friend and empties the friends list. */
    @Test
    public void deletedFriendLeavesTheFriendsList() throws Exception {
        // friendsCard returns the card's screen, so the friend's name can be checked right away.
        String screen = friendsCard();
        assertTrue(screen, screen.contains("imusercard_name_textView TextView \"李四\""));
        phone.act("tap imuser_card_more");
        screen = phone.act("tap imuserinfo_more_del_friend");
        assertTrue(screen, screen.contains("确定删除该好友吗？"));
        screen = phone.until("tap comm_dialog_positive_button", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 已删除好友"));
        // The deleted friend's network inbox must hold the notice of the deletion.
        assertTrue(phone.inbox("13900000002").contains("removed you from the friends"));
        // the card closes on the home screen
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        // The friends list must not show the deleted friend. The add-friend entry marks that the
        // list has loaded.
        screen = phone.until("tap comm_title_right_layout", "\"添加好友\"");
        assertFalse(screen, screen.contains("\"李四\""));
    }

    /** G5: the card adds the friend to the quick contacts and takes it off again. */
    @Test
    public void friendIsAddedToTheQuickContactsAndTakenOff() throws Exception {
        friendsCard();
        // Adding and cancelling each swap the button shown, so the test checks the button that
        // takes the other one's place.
        String screen = phone.act("tap imusercard_faster_group_add");
        assertTrue(screen, screen.contains("-- toast: 已加入亲情快捷"));
        assertTrue(screen, screen.contains("imusercard_faster_group_cancle Button \"取消快捷联系人\""));
        screen = phone.act("tap imusercard_faster_group_cancle");
        assertTrue(screen, screen.contains("imusercard_faster_group_add Button \"加入快捷联系人\""));
    }

    /** G5: the card shows the friend's mobile number, which is called or texted from there. */
    @Test
    public void friendsMobileIsCalledAndTexted() throws Exception {
        friendsCard();
        // The mobile row only appears once the card has loaded, so the test waits for it.
        String screen = phone.until("wait 100", "imusercard_mobile_layout");
        assertTrue(screen, screen.contains("imusercard_mobileinput_TextView TextView \"13900000002\""));
        phone.act("tap imusercard_mobile_layout");
        phone.act("tap imuserinfo_mobile_dial");
        phone.act("tap imusercard_mobile_layout");
        phone.act("tap imuserinfo_mobile_msg");
        // The dial and SMS intents are expected as the last two sent to other apps, in the order
        // they were tapped.
        List<Intent> sent = phone.sentToOtherApps();
        assertEquals(Intent.ACTION_DIAL, sent.get(sent.size() - 2).getAction());
        assertEquals("tel:13900000002", sent.get(sent.size() - 2).getDataString());
        assertEquals(Intent.ACTION_SENDTO, sent.get(sent.size() - 1).getAction());
        assertEquals("smsto:13900000002", sent.get(sent.size() - 1).getDataString());
    }

    /** C14: a note name set on the card names the friend in the chat and the friends list. */
    @Test
    public void noteNameNamesTheFriend() throws Exception {
        friendsCard();
        phone.act("tap imuser_card_more");
        // The note name is entered through the shared card edit screen, whose title names the
        // field being edited.
        String screen = phone.act("tap imuserinfo_more_note_name");
        assertTrue(screen, screen.contains("card_edit_title TextView \"设置备注名\""));
        phone.act("type card_edit_edit 小李");
        screen = phone.act("tap card_edit_finish");
        assertTrue(screen, screen.contains("imusercard_name_textView TextView \"小李\""));
        // The note name takes the card's main name, while the nickname row keeps the friend's own
        // name.
        assertTrue(screen, screen.contains("nickname_textView TextView \"李四\""));
        screen = phone.act("back");
        // The chat's title shows the note name too.
        assertTrue(screen, screen.contains("dialogueNameText TextView \"小李\""));
        phone.act("back");
        screen = phone.until("tap comm_title_right_layout", "\"小李\"");
        assertTrue(screen, screen.contains("friend_main_item_name TextView \"小李\""));
    }
}
