/*
 * Covers creating a group and inviting into it. Both tests share logInWithFriends, which makes the
 * phone's user a friend of two peers and leaves the homes tab open. The friends are then picked by
 * their row in the member list: row 0 is 李四 and row 1 is 王五, as the inbox checks show.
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
public class HomeCreateActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三, with the friends 李四 and 王五, logs in on the phone and opens the homes tab. */
    private void logInWithFriends() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13700000003 abc12345 王五");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer login 13700000003 abc12345");
        // Each peer sends a request, and the phone's account accepts it on the peer side. This
        // makes the friendships before the phone logs in with that account.
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        phone.act("peer add 13700000003 13800000001");
        phone.act("peer accept 13800000001 13700000003");
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        // The tab is ready once the 创建家庭 entry is on screen; both tests tap it next.
        phone.until("tap friend_tab_group", "\"创建家庭\"");
        phone.inbox("13900000002");
        phone.inbox("13700000003");
    }

    /** D5: a group is created with a name and the friends picked; they are in it. */
    @Test
    public void createsAGroupWithThePickedFriends() throws Exception {
        logInWithFriends();
        phone.act("tap 创建家庭");
        String screen = phone.act("tap create_home_layout");
        assertTrue(screen, screen.contains("friend_item_user_name TextView \"李四\""));
        phone.act("row home_imuri_listview 0");
        // Saving with a friend picked but no name gives a toast and creates nothing. The later
        // inbox check shows 李四 is told only after the name is typed.
        screen = phone.act("tap comm_title_tv_right");
        assertTrue(screen, screen.contains("-- toast: 请输入群组名"));

        phone.act("type home_create_name_text 幸福一家");
        // Success shows a toast naming the group and leaves the phone on SearchHomeActivity. The
        // creator is then sent back to the homes list, where the new group appears.
        screen = phone.until("tap comm_title_tv_right", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 家庭“幸福一家”创建成功"));
        assertTrue(screen, screen.contains("SearchHomeActivity"));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("added you to group"));
        screen = phone.until("back", "\"幸福一家\"");
        assertTrue(screen, screen.contains("guide_friend_item_name TextView \"幸福一家\""));
    }

    /** D6: the creator invites another friend from the group's details; the friend joins. */
    @Test
    public void invitedFriendJoinsTheGroup() throws Exception {
        logInWithFriends();
        phone.act("tap 创建家庭");
        phone.act("tap create_home_layout");
        phone.act("row home_imuri_listview 0");
        phone.act("type home_create_name_text 幸福一家");
        phone.until("tap comm_title_tv_right", "-- toast");
        phone.act("back");
        // With one group, row 3 of the homes list is that group, and opening it reaches
        // DialogueActivity.
        phone.until("row home_list 3", "DialogueActivity");
        String screen = phone.act("tap groupPhoto");
        // 2人 counts the creator and 李四, the one friend picked at creation.
        assertTrue(screen, screen.contains("tv_group_member_num TextView \"2人\""));

        screen = phone.act("tap chat_groupinvite_layout");
        // The invite screen reuses the create form, showing the group's name with the name field
        // disabled.
        assertTrue(screen, screen.contains("home_create_name_text EditText \"幸福一家\" [disabled]"));
        phone.act("row home_imuri_listview 1");
        screen = phone.act("tap comm_title_tv_right");
        assertTrue(screen, screen.contains("-- toast: 邀请已发送"));
        String told = phone.inbox("13700000003");
        assertTrue(told, told.contains("invites you to group"));
        // The peer accepts, naming the group. Reopening the details then shows 3人: the creator, 李四
        // and 王五.
        phone.act("peer accept 13700000003 幸福一家");
        phone.act("back");
        screen = phone.act("tap groupPhoto");
        assertTrue(screen, screen.contains("tv_group_member_num TextView \"3人\""));
    }
}
