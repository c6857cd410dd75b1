package com.talletia.ucs.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.seeyou.host.Device;
import com.talletia.ucs.ui.login.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UcsActivityTest {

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
    public void backInTheForegroundTheNotificationsAreCleared() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 李四");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_settings");
        phone.act("tap settings_need_verify_slipbtn");
        phone.act("home");
        phone.act("peer login 13800000002 abc12345");
        // a friend request while the app is in the background: told in the status bar
        String screen = phone.act("peer add 13800000002 13800000001 我是李四");
        assertTrue(screen, screen.contains("-- notification: 好友通知(1条新消息) | 李四请求添加您为好友"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        screen = phone.act("start com.talletia.ucs.ui.login.SplashActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.SettingsActivity"));
        assertEquals(0, shadowOf(notifications).size());
    }
}
