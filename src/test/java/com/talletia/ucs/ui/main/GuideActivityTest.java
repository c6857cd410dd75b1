/*
 * Tests the home screen after login: recent conversations with the fixed entries, removing rows,
 * quick contacts, LAN neighbours, pulling to refresh while offline, the profile prompt on the
 * second login, leaving by back, and notifications for messages that arrive while the app is
 * behind the launcher. Setup registers 张三 and 李四 and logs 李四 in as a peer. Each test then only
 * logs the phone in as 张三 and, through befriend, makes 李四 a friend who has written.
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

/** The home screen (jobs B1 to B11). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        // Every test starts with both accounts in place and 李四 present on the network, while the
        // phone itself is not yet logged in.
        phone.act("peer login 13900000002 abc12345");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /**
     * 李四 asks to be friends (with no verification asked for, the phone agrees at once), then
     * writes: the conversation shows on the home screen.
     */
    private String befriend() throws Exception {
        phone.act("peer add 13900000002 13800000001 我是李四");
        return phone.until("peer send 13900000002 13800000001 你好", "\"李四\"");
    }

    /** B1: a friend's message puts the conversation at the top, under the user's own header. */
    @Test
    public void recentConversationShowsTheLastMessage() throws Exception {
        phone.logIn("13800000001", "abc12345");
        befriend();
        // later, as people write: the network stamps its messages to the second, after the
        // phone's own note of the new friendship
        phone.act("wait 2000");
        String screen = phone.until("peer send 13900000002 13800000001 晚上一起吃饭", "\"晚上一起吃饭\"");
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
        assertTrue(screen, screen.contains("comm_title_text TextView \"SeeYou\""));
        // 李四's conversation must sit above the fixed 通讯录好友 entry.
        assertTrue(screen, screen.indexOf("guide_friend_item_name TextView \"李四\"")
                < screen.indexOf("guide_friend_item_name TextView \"通讯录好友\""));
        assertTrue(screen, screen.contains("guide_friend_item_last_msg TextView \"晚上一起吃饭\""));
        // By this point 李四's conversation must count three unread entries.
        assertTrue(screen, screen.contains("guide_friend_item_unread TextView \"3\""));
        // with a friend the hint to add one is not shown
        assertFalse(screen, screen.contains("guide_list_empty"));
    }

    /** B2: a conversation opens its chat, a fixed entry its screen. */
    @Test
    public void entriesOpenTheirScreens() throws Exception {
        phone.logIn("13800000001", "abc12345");
        befriend();
        // Row 1 holds 李四's conversation once befriend has returned.
        String screen = phone.act("row guide_list 1");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.DialogueActivity"));
        assertTrue(screen, screen.contains("dialogueNameText TextView \"李四\""));
        phone.act("back");
        screen = phone.act("tap 查找好友");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.SearchFriendActivity"));
    }

    /** B3: a long press removes a conversation from the list, and it stays removed. */
    @Test
    public void removedConversationLeavesTheList() throws Exception {
        phone.logIn("13800000001", "abc12345");
        befriend();
        // A long press offers deletion; after deleting, going to the friends tab and back must not
        // bring the conversation back.
        String screen = phone.act("longrow guide_list 1");
        assertTrue(screen, screen.contains("delete TextView \"删除\""));
        screen = phone.act("tap delete");
        assertFalse(screen, screen.contains("\"李四\""));
        phone.act("tap comm_title_right_layout");
        screen = phone.act("back");
        assertFalse(screen, screen.contains("\"李四\""));
    }

    /** B1: with every row removed the hint to add a friend shows, and its tap opens the adding of friends. */
    @Test
    public void emptyListOffersToAddAFriend() throws Exception {
        phone.logIn("13800000001", "abc12345");
        String screen = "";
        // Deletes row 1 three times; the hint must stay hidden while rows remain and must appear
        // only after the third deletion.
        for (int row = 0; row < 3; row++) {
            assertFalse(screen, screen.contains("guide_list_empty"));
            phone.act("longrow guide_list 1");
            screen = phone.act("tap delete");
        }
        assertTrue(screen, screen.contains("guide_list_empty TextView \"您还没有好友，点击添加好友\""));
        screen = phone.act("tap guide_list_empty");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.AddFriendActivity"));
    }

    /** B4: a quick contact chosen among the friends opens the chat, and a long press cancels it. */
    @Test
    public void quickContactOpensTheChatAndIsCancelled() throws Exception {
        phone.logIn("13800000001", "abc12345");
        befriend();
        // The plus icon, the friend choice, the first friend in the list and the title's confirm
        // together add 李四 as the first quick contact.
        phone.act("tap icon_fast_add");
        phone.act("tap btn_friend");
        phone.act("row home_imuri_listview 0");
        String screen = phone.act("tap comm_title_tv_right");
        assertTrue(screen, screen.contains("icon_fast_first ImageView"));

        screen = phone.act("tap icon_fast_first");
        assertTrue(screen, screen.contains("dialogueNameText TextView \"李四\""));
        phone.act("back");
        // A long tap on the quick contact offers to cancel it, and after the deletion its icon is
        // gone.
        screen = phone.act("longtap icon_fast_first");
        assertTrue(screen, screen.contains("delete TextView \"取消快捷联系人\""));
        screen = phone.act("tap delete");
        assertFalse(screen, screen.contains("icon_fast_first"));
    }

    /** B7: on Wi-Fi a user nearby is found and offered. */
    @Test
    public void neighbourOnTheWifiIsOffered() throws Exception {
        // Wi-Fi and a LAN presence for 李四's number are set before login, and the test then polls
        // until the discovery question appears.
        phone.act("network wifi");
        phone.act("lan 13900000002");
        phone.logIn("13800000001", "abc12345");
        String screen = phone.until("wait 100", "发现局域网内有SeeYou用户");
        assertTrue(screen, screen.contains("发现局域网内有SeeYou用户，是否查看？"));
        // Accepting opens search results titled as LAN neighbours, with 李四 listed.
        screen = phone.act("tap comm_dialog_positive_button");
        assertTrue(screen, screen.contains("search_result_title TextView \"局域网邻居\""));
        assertTrue(screen, screen.contains("friend_name TextView \"李四\""));
    }

    /** B8: every pull of the list down refreshes it, which without a network says so; a short pull does not. */
    @Test
    public void pullDownWithoutNetworkSaysSo() throws Exception {
        phone.logIn("13800000001", "abc12345");
        phone.act("network off");
        // Five full pulls of 600 pixels, half a second apart, must each toast the network failure,
        // while a 100-pixel pull must toast nothing.
        for (int pull = 0; pull < 5; pull++) {
            String screen = phone.act("swipe guide_head_user_name 0 600");
            assertTrue(pull + ": " + screen, screen.contains("-- toast: 网络连接失败，请检查网络设置"));
            phone.act("wait 500");
        }
        assertFalse(phone.act("swipe guide_head_user_name 0 100").contains("-- toast"));
    }

    /** B10: at the second login the user is asked to complete the profile. */
    @Test
    public void secondLoginAsksToCompleteTheProfile() throws Exception {
        // The first login must not prompt; logging out through settings returns to login, where
        // only the password is typed, so the account field is expected to keep the number.
        String screen = phone.logIn("13800000001", "abc12345");
        assertFalse(screen, screen.contains("您的资料还不完整"));
        phone.act("tap guide_settings");
        phone.act("tap settings_exit_btn");
        phone.until("tap comm_dialog_positive_button", "LoginActivity");
        phone.act("type im_password abc12345");
        screen = phone.until("tap im_login_btn", "GuideActivity");
        // On this second login the prompt offers to complete the avatar and nickname, and its
        // confirm opens the personal info screen.
        assertTrue(screen, screen.contains("您的资料还不完整，现在去完善头像和昵称吗？"));
        screen = phone.act("tap comm_dialog_positive_button");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.info.PersonalInfoActivity"));
    }

    /** B11: back on the home screen leaves the app running behind the launcher. */
    @Test
    public void backPutsTheAppBehindTheLauncher() throws Exception {
        phone.logIn("13800000001", "abc12345");
        // Once back is pressed, the screen text names the launcher instead of an activity.
        assertTrue(phone.act("back").startsWith("== (home screen)"));
        // the launcher hides the app: its views take no tap
        org.junit.Assert.assertThrows(IllegalArgumentException.class, () -> phone.act("tap guide_user_info"));
        // Starting the splash again must skip login and land straight on the home screen with 张三's
        // name.
        String screen = phone.act("start com.talletia.ucs.ui.login.SplashActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
    }

    /** J6: behind the launcher a message is notified; its tap opens the chat, or home when several friends wrote. */
    @Test
    public void notificationOpensTheChatOrHomeForSeveralSenders() throws Exception {
        phone.act("peer register 13900000003 abc12345 王五");
        phone.act("peer login 13900000003 abc12345");
        phone.logIn("13800000001", "abc12345");
        // Both peers ask to be friends, and with no verification asked for they become friends at
        // once.
        phone.act("peer add 13900000002 13800000001 我是李四");
        phone.act("peer add 13900000003 13800000001 我是王五");
        // With the app behind the launcher, an incoming message must post a notification that
        // names the sender and counts the new messages.
        phone.act("home");
        String screen = phone.until("peer send 13900000002 13800000001 你好", "-- notification");
        assertTrue(screen, screen.contains("-- notification: 李四(1条新消息) | 你好"));
        screen = phone.act("notification");
        // A notification from a single sender opens the chat with that sender.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.DialogueActivity"));
        assertTrue(screen, screen.contains("dialogueNameText TextView \"李四\""));
        phone.act("back");
        phone.act("home");
        phone.act("peer send 13900000002 13800000001 在吗");
        // Once two different friends have written, the notification speaks of two contacts, and
        // tapping it opens the home screen instead of a chat.
        phone.until("peer send 13900000003 13800000001 晚上吃饭", "2个联系人");
        screen = phone.act("notification");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
    }
}
