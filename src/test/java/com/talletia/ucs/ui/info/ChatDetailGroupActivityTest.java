/*
 * Tests the details screen of a group that the phone's user created. openGroupChat has the user
 * create the group and invite a friend who accepts, all through peer commands, then logs in on the
 * phone and opens the group's chat from row 3 of the group tab. The tests rename the group and set
 * its signature, change the user's own name card, switch notifications off and on, clear the
 * history and dissolve the group, each checked by toasts, the screen dump and, for dissolving, the
 * member's inbox.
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

/** D8 to D12: the details screen of a group ("home") that the phone's user created. */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailGroupActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 made the group 幸福一家 with 李四 in it; he logs in on the phone and opens its chat. */
    private void openGroupChat() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        // The group is created by the phone user's own account, so on the phone the user is its
        // creator.
        phone.act("peer group 13800000001 幸福一家");
        phone.act("peer invite 13800000001 幸福一家 13900000002");
        phone.act("peer accept 13900000002 幸福一家");
        // The user is logged out before the phone login, as in the other setups.
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"幸福一家\"");
        // Row index 3 is fixed and must match where the group sits in the group list.
        phone.until("row home_list 3", "DialogueActivity");
    }

    /** D8: the creator renames the group and sets its signature. */
    @Test
    public void creatorRenamesTheGroupAndSetsItsSignature() throws Exception {
        openGroupChat();
        phone.act("tap groupPhoto");
        phone.act("tap chat_detail_groupname_layout");
        // The same edit screen, with card_edit_edit and card_edit_finish, serves the name, the
        // signature and the name card.
        phone.act("type card_edit_edit 快乐一家");
        String screen = phone.until("tap card_edit_finish", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 家庭名称修改成功"));
        assertTrue(screen, screen.contains("tv_group_name TextView \"快乐一家\""));

        phone.act("tap chat_detail_groupsignature_layout");
        phone.act("type card_edit_edit 我们是一家人");
        screen = phone.until("tap card_edit_finish", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 家庭签名修改成功"));
        assertTrue(screen, screen.contains("tv_group_signature TextView \"我们是一家人\""));

        phone.act("back");
        screen = phone.act("back");
        // Two backs reach the main list, which must show the group's new name.
        assertTrue(screen, screen.contains("guide_friend_item_name TextView \"快乐一家\""));
    }

    /** D9: my name card in the group. */
    @Test
    public void myNameCardInTheGroupChanges() throws Exception {
        openGroupChat();
        String screen = phone.act("tap groupPhoto");
        // The name card starts as the user's own name.
        assertTrue(screen, screen.contains("tv_group_card TextView \"张三\""));
        phone.act("tap chat_groupcard_layout");
        phone.act("type card_edit_edit 老张");
        screen = phone.until("tap card_edit_finish", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 修改群名片成功"));
        assertTrue(screen, screen.contains("tv_group_card TextView \"老张\""));

        phone.act("tap chat_groupmember_label_layout");
        // The member list is read from the current screen, and the member entry must show the new
        // name card.
        screen = phone.screen();
        assertTrue(screen, screen.contains("home_name TextView \"老张\""));
    }

    /** D10: with the switch off, the group's messages come in without a notification. */
    @Test
    public void switchedOffGroupRaisesNoNotification() throws Exception {
        openGroupChat();
        String screen = phone.act("tap groupPhoto");
        // Notifications start switched on for the group.
        assertTrue(screen, screen.contains("slipbutton_msg_notify SlipButton [checked]"));
        screen = phone.act("tap slipbutton_msg_notify");
        assertTrue(screen, screen.contains("slipbutton_msg_notify SlipButton [unchecked]"));
        phone.act("back");
        phone.act("back");
        // Three backs leave the details and the chat for the main list, where the last message is
        // shown.
        phone.act("back");
        screen = phone.until("peer send 13900000002 幸福一家 大家好", "李四: 大家好");
        assertTrue(screen, screen.contains("guide_friend_item_last_msg TextView \"李四: 大家好\""));
        assertFalse(screen, screen.contains("-- notification"));

        // Row 1 of the main list is expected to be the group.
        phone.act("row guide_list 1");
        phone.act("tap groupPhoto");
        screen = phone.act("tap slipbutton_msg_notify");
        assertTrue(screen, screen.contains("slipbutton_msg_notify SlipButton [checked]"));
        phone.act("back");
        phone.act("back");
        // on the list itself the message only rings: a notification without text
        screen = phone.until("peer send 13900000002 幸福一家 晚上好", "-- notification");
        assertTrue(screen, screen.contains("-- notification"));
    }

    /** D11: clearing the history empties the group's chat. */
    @Test
    public void clearedHistoryLeavesTheChatEmpty() throws Exception {
        openGroupChat();
        // One message is received first so clearing has a row to remove.
        String screen = phone.until("peer send 13900000002 幸福一家 大家好", "dialogueListView ListView rows=1");
        assertTrue(screen, screen.contains("dialogueListView ListView rows=1"));
        phone.act("tap groupPhoto");
        phone.act("tap delete_chat_history_layout");
        screen = phone.act("tap 确定");
        assertTrue(screen, screen.contains("-- toast: 删除成功"));
        screen = phone.act("back");
        assertTrue(screen, screen.contains("dialogueListView ListView rows=0"));
    }

    /** D12: the creator dissolves the group; it leaves the list and its members are told. */
    @Test
    public void creatorDissolvesTheGroup() throws Exception {
        openGroupChat();
        phone.act("tap groupPhoto");
        String screen = phone.act("tap btn_group_delete");
        assertTrue(screen, screen.contains("确定解散该家庭吗"));
        // After confirming, the screen reached must no longer list the group.
        screen = phone.until("tap 确定", "FriendTabBaseActivity");
        assertFalse(screen, screen.contains("\"幸福一家\""));
        // The member must be told through their inbox that the group was deleted.
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("group 幸福一家 was deleted"));
    }
}
