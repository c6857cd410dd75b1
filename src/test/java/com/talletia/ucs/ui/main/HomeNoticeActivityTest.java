/*
 * Covers the group notices list for a group owner. requestToJoinMyGroup makes the owner's group
 * and has another user ask to join it while the owner is on the phone. One test agrees to the
 * request and sees the member count rise. The other deletes the notice with a long press and sees
 * it stay deleted after the list is left and reopened.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D7: the group notices: requests to join my group and invitations, answered or deleted. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 王五 asks to join 张三's group 幸福一家 while 张三 is on the phone. */
    private void requestToJoinMyGroup() throws Exception {
        phone.act("peer register 13700000003 abc12345 王五");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13700000003 abc12345");
        // The permit word makes this group take join requests. A group without it is joined at
        // once, as SearchResultActivityTest shows.
        phone.act("peer group 13800000001 幸福一家 permit");
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        // The join is asked after the phone has logged in, so the notice reaches a running app.
        phone.act("peer join 13700000003 幸福一家");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"家庭通知\"");
    }

    @Test
    public void ownerLetsTheAskerJoin() throws Exception {
        requestToJoinMyGroup();
        // Row 1 of the homes list opens the notices. The request shows the asker, the 请求加入 source
        // and a 同意 button in the status field.
        String screen = phone.act("row home_list 1");
        assertTrue(screen, screen.contains("friend_name TextView \"王五\""));
        assertTrue(screen, screen.contains("source TextView \"请求加入\""));
        assertTrue(screen, screen.contains("status TextView \"同意\""));

        // Tapping status agrees. The label turns to 已同意 and the asker is told.
        screen = phone.until("tap status", "\"已同意\"");
        assertTrue(screen, screen.contains("status TextView \"已同意\""));
        String told = phone.inbox("13700000003");
        assertTrue(told, told.contains("let you join group 幸福一家"));
        phone.act("back");
        phone.until("row home_list 3", "DialogueActivity");
        screen = phone.act("tap groupPhoto");
        // 2人 counts the owner and the asker who was let in.
        assertTrue(screen, screen.contains("tv_group_member_num TextView \"2人\""));
    }

    /** The notice's long press offers to delete it (a pop-up of the shared dialogs, I5). */
    @Test
    public void longPressDeletesANotice() throws Exception {
        requestToJoinMyGroup();
        phone.act("row home_list 1");
        // longrow is the long press on notice row 0, the only notice.
        String screen = phone.act("longrow notice_list 0");
        assertTrue(screen, screen.contains("-- dialog PopOperationDialog"));
        screen = phone.act("tap delete");
        assertTrue(screen, screen.contains("notice_list ListView rows=0"));
        phone.act("back");
        screen = phone.act("row home_list 1");
        // Leaving and reopening the notices still shows zero rows, so the deletion was kept and
        // not only hidden from the open list.
        assertTrue(screen, screen.contains("notice_list ListView rows=0"));
    }
}
