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

    /** Runs a command, then waits until the screen shows text, as long as the app takes (10 s at most). */
    private String until(String command, String text) throws Exception {
        String screen = phone.act(command);
        for (int i = 0; i < 100 && !screen.contains(text); i++) {
            screen = phone.act("wait 100");
        }
        return screen;
    }

    @Test
    public void myGroupsAreListedAndFoundByPinyin() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer group 13800000001 幸福一家");
        phone.act("peer group 13800000001 李家");
        phone.act("peer logout 13800000001");
        until("wait 100", "im_account");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        until("tap im_login_btn", "GuideActivity");
        phone.act("tap comm_title_right");
        String screen = until("tap friend_tab_group", "\"李家\"");
        assertTrue(screen, screen.contains("\"幸福一家\""));
        assertTrue(screen, screen.contains("\"家庭通知\""));

        screen = until("type comm_search xingfu", "rows=2");
        assertTrue(screen, screen.contains("\"幸福一家\""));
        assertFalse(screen, screen.contains("\"李家\""));
        assertFalse(screen, screen.contains("\"家庭通知\""));

        screen = until("row home_list 1", "DialogueActivity");
        assertTrue(screen, screen.contains("dialogueNameText TextView \"幸福一家\""));
    }
}
