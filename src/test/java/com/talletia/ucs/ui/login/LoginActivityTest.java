package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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
    public void registeredAccountLogsInToTheHomeScreen() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        phone.act("tap im_login_btn");
        String screen = phone.act("wait 3000");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
    }
}
