/*
 * Covers answering a group invitation from the group's card. openInvitation has a peer invite the
 * phone's user into 李家, checks the notice's 邀请您加入 source, and opens the card. Agreeing puts 李家 in
 * the homes list; denying leaves it out. In both cases the phone returns to HomeNoticeActivity and
 * the inviter is told.
 */
package com.talletia.ucs.ui.pop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I3 (and D7): an invitation into a group, answered from the group's card. */
@RunWith(RobolectricTestRunner.class)
public class InvitedAddHomeActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 李四 invites 张三 into his group 李家; 张三 opens the invitation from the groups' notices. */
    private String openInvitation() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer group 13900000002 李家");
        phone.logIn("13800000001", "abc12345");
        // The invitation is sent after the phone has logged in, so it reaches a running app.
        phone.act("peer invite 13900000002 李家 13800000001");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"家庭通知\"");
        String screen = phone.act("row home_list 1");
        assertTrue(screen, screen.contains("source TextView \"邀请您加入\""));
        // The card is ready once it names the group's creator.
        return phone.until("row notice_list 0", "invited_group_creater TextView \"李四\"");
    }

    @Test
    public void acceptedInvitationJoinsTheGroup() throws Exception {
        String screen = openInvitation();
        assertTrue(screen, screen.contains("invite_group_name TextView \"李家\""));
        assertTrue(screen, screen.contains("invited_group_creater TextView \"李四\""));
        // Agreeing returns to the notices, where the invitation reads 已同意.
        screen = phone.until("tap invited_group_agree", "HomeNoticeActivity");
        assertTrue(screen, screen.contains("status TextView \"已同意\""));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("joined group 李家"));
        // One back leaves the notices and shows 李家 in the homes list.
        screen = phone.until("back", "\"李家\"");
        assertTrue(screen, screen.contains("guide_friend_item_name TextView \"李家\""));
    }

    /** The deny path: the group's creator is told, and the phone's user stays out of the group. */
    @Test
    public void deniedInvitationIsToldAndJoinsNothing() throws Exception {
        openInvitation();
        String screen = phone.until("tap invited_group_deny", "HomeNoticeActivity");
        assertTrue(screen, screen.contains("status TextView \"已拒绝\""));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("declined group 李家"));
        phone.act("back");
        screen = phone.act("back");
        // Two backs leave the notices and then the homes tab. 李家 does not show on the screen they
        // land on.
        assertFalse(screen, screen.contains("\"李家\""));
    }
}
