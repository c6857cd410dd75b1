package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
        if (phone.top() instanceof SplashActivity) {
            phone.act("wait 3000"); // the splash shows for 3 s
        }
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void optionalUpdateCanBeSkippedToGoOnLoggingIn() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        // the login number 80000001 logs on directly, without asking for the SIP account
        String screen = phone.act("start com.talletia.ucs.ui.login.UpdateActivity version=9.9 action:int=2"
                + " versionDescribe=修复若干问题 account=80000001 pwd=abc12345");
        assertTrue(screen, screen.contains("tv_message TextView \"修复若干问题\""));
        assertTrue(screen, screen.contains("btn_ok Button \"立即更新\""));
        phone.act("tap btn_continue_login");
        screen = phone.act("wait 1000");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
    }
}
