/*
 * Drives the app on a simulated phone under Robolectric to check a family group's member list and
 * its pinyin search. The app is launched before each test and shut down after it. The test first
 * builds the group over the network with peer commands, where the second account accepts an
 * invite. It then logs the creator in on the phone and walks from the groups tab into the group's
 * member list. Each act call returns the text of the screen it ends on, and the assertions search
 * that text.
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

/** D13: the members of a group, searched by their card in the group or its pinyin. */
@RunWith(RobolectricTestRunner.class)
public class HomeMemberActivityTest {

    /**
     * JUnit makes a new instance for every test method, so each test drives its own phone.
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

    @Test
    public void membersAreListedAndFoundByPinyin() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer group 13800000001 幸福一家");
        phone.act("peer invite 13800000001 幸福一家 13900000002");
        phone.act("peer accept 13900000002 幸福一家");
        // The creator's network session ends before the same account logs in on the phone below.
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"幸福一家\"");
        // Opening this row of the home list waits for the group's chat screen, from which the
        // group photo leads to the member list.
        phone.until("row home_list 3", "DialogueActivity");
        phone.act("tap groupPhoto");

        String screen = phone.act("tap chat_groupmember_label_layout");
        // Two rows: the creator, whose status marks them as both self and owner, and the invited
        // member.
        assertTrue(screen, screen.contains("home_member_list ListView rows=2"));
        assertTrue(screen, screen.contains("home_status TextView \"我、群主\""));
        assertTrue(screen, screen.contains("home_name TextView \"李四\""));

        // The pinyin prefix li leaves one row, the invited member, and the creator's name no
        // longer appears anywhere on the screen.
        screen = phone.act("type home_member_search li");
        assertTrue(screen, screen.contains("home_search_list ListView rows=1"));
        assertTrue(screen, screen.contains("home_name TextView \"李四\""));
        assertFalse(screen, screen.contains("\"张三\""));

        // Picking a search result opens that member's card, which shows their name as the group
        // card.
        screen = phone.act("row home_search_list 0");
        assertTrue(screen, screen.contains("ImUserInfoActivity"));
        assertTrue(screen, screen.contains("membercard_textView TextView \"李四\""));
    }
}
