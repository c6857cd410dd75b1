/*
 * Checks that a notification raised while the app is in the background is removed when the app
 * comes to the front again. After pressing home, a friend's message must show in the status bar
 * and the NotificationManager shadow must count one notification; starting the splash activity
 * again must bring the main screen back with the count at zero.
 */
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
        // Launch may land on the splash screen; waiting past it lets the test start from the
        // screen that follows.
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
        phone.act("peer login 13800000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        // with no verification asked for, the phone agrees at once
        phone.act("peer add 13800000002 13800000001 我是李四");
        // Home puts the app in the background before the message is sent.
        phone.act("home");
        // a friend's message while the app is in the background: told in the status bar
        String screen = phone.act("peer send 13800000002 13800000001 你好");
        assertTrue(screen, screen.contains("-- notification: 李四(1条新消息) | 你好"));
        // The count comes from Robolectric's shadow of the system NotificationManager, so it
        // counts what the app posted there.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Starting the splash activity again stands for reopening the app; with the user logged in
        // it must end on the main guide screen.
        screen = phone.act("start com.talletia.ucs.ui.login.SplashActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertEquals(0, shadowOf(notifications).size());
    }
}
