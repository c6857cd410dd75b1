/*
 * Checks the homes tab for a user who owns two groups. The groups and the notices row are listed,
 * a pinyin keyword narrows the list, and a row of the narrowed list opens that group's chat. JUnit
 * makes a new instance for each test, so every test gets its own Device, launched before it and
 * shut down after it.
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

/** D1: the homes (public groups) tab lists my groups and searches them by name or pinyin. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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
    public void myGroupsAreListedAndFoundByPinyin() throws Exception {
        // The peer side creates both groups and logs out before the phone logs in with the same
        // account, so the phone lists groups it did not create itself.
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer group 13800000001 幸福一家");
        phone.act("peer group 13800000001 李家");
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        String screen = phone.until("tap friend_tab_group", "\"李家\"");
        assertTrue(screen, screen.contains("\"幸福一家\""));
        assertTrue(screen, screen.contains("\"家庭通知\""));

        // Typing xingfu leaves two rows. Only 幸福一家 of the group names matches it, so 李家 and the
        // notices row drop out.
        screen = phone.until("type comm_search xingfu", "rows=2");
        assertTrue(screen, screen.contains("\"幸福一家\""));
        assertFalse(screen, screen.contains("\"李家\""));
        assertFalse(screen, screen.contains("\"家庭通知\""));

        // In the narrowed list the matched group sits at row 1, so opening that row shows the
        // index follows the filtered rows.
        screen = phone.until("row home_list 1", "DialogueActivity");
        assertTrue(screen, screen.contains("dialogueNameText TextView \"幸福一家\""));
    }
}
