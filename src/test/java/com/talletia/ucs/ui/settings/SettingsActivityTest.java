/*
 * Checks the settings screen for a user logged in as 张三, with 李四 registered as a second account.
 * The peer sends friend requests and logs in elsewhere to show the switches' effect on the network
 * side. The tests cover logout, the verification switch, the new-message switch hiding its sound
 * and vibration rows, and switches kept after leaving and reopening settings.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.talletia.ucs.ui.login.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Device phone = new Device();

    @Before
    public void logIn() throws Exception {
        phone.launch("seeyou");
        if (phone.top() instanceof SplashActivity) {
            phone.act("wait 3000"); // the splash shows for 3 s
        }
        phone.act("peer register 13800000001 abc12345 张三");
        // The second account exists only so a peer can act as another user sending 张三 requests.
        phone.act("peer register 13800000002 abc12345 李四");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_settings");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void exitLogsOutToTheLoginScreen() throws Exception {
        String screen = phone.act("tap settings_exit_btn");
        assertTrue(screen, screen.contains("确定退出当前帐号吗？"));
        // Logging out asks for confirmation first, so the dialog's 确定 button is tapped by its
        // text.
        phone.act("tap 确定");
        // The wait gives the logout time to reach the login screen before it is checked.
        screen = phone.act("wait 1000");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
        // The login screen is expected to keep the last account number filled in.
        assertTrue(screen, screen.contains("im_account EditText \"13800000001\""));
        // the network no longer has the phone's session: a peer's login of the account ends nothing
        assertTrue(phone.act("peer login 13800000001 abc12345").startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
        // Had the session still been open, a peer login would have shown this kicked-out message.
        assertFalse(phone.screen().contains("您的帐号已在其他设备登录"));
    }

    @Test
    public void verificationSwitchMakesRequestsWaitForApproval() throws Exception {
        String screen = phone.act("tap settings_need_verify_slipbtn");
        // The first tap turns verification on, so the switch is expected in the checked state
        // together with a success toast.
        assertTrue(screen, screen.contains("settings_need_verify_slipbtn SlipButton [checked]"));
        assertTrue(screen, screen.contains("-- toast: 设置成功"));
        // home puts the app in the background, where incoming requests must show as a notification
        // instead of on screen.
        phone.act("home");
        phone.act("peer login 13800000002 abc12345");
        screen = phone.act("peer add 13800000002 13800000001 我是李四");
        // the request is not answered by itself: it waits for the user, who is told of it
        assertTrue(screen, screen.contains("-- notification: 好友通知(1条新消息) | 李四请求添加您为好友"));
    }

    @Test
    public void newMessageNotifyOffHidesSoundAndVibrationAndSilencesTheApp() throws Exception {
        // Verification is turned on first so the peer's request waits for the user, which would
        // normally notify. Any notification missing afterwards is then due to the new-message
        // switch.
        phone.act("tap settings_need_verify_slipbtn");
        String screen = phone.act("tap settings_new_msg_notify_slipbtn");
        assertTrue(screen, screen.contains("settings_new_msg_notify_slipbtn SlipButton [unchecked]"));
        // Turning new-message notification off must remove the sound and vibration rows from the
        // screen, not just disable them.
        assertFalse(screen, screen.contains("settings_remind_sound_slipbtn"));
        assertFalse(screen, screen.contains("settings_remind_shake_slipbtn"));
        phone.act("home");
        phone.act("peer login 13800000002 abc12345");
        screen = phone.act("peer add 13800000002 13800000001 我是李四");
        assertFalse(screen, screen.contains("-- notification"));
    }

    @Test
    public void searchByPhoneAndCollectionSwitchesAreKept() throws Exception {
        // After one tap each, search by phone is expected unchecked and collection checked. Search
        // by phone therefore starts on and collection starts off.
        phone.act("tap settings_search_by_phone_slipbtn");
        phone.act("tap collection_slipbtn");
        phone.act("tap settings_return");
        // Leaving settings and opening it again makes the screen reload the switches, so the
        // states checked are the kept ones, not those left on the old view.
        String screen = phone.act("tap guide_settings");
        assertTrue(screen, screen.contains("settings_search_by_phone_slipbtn SlipButton [unchecked]"));
        assertTrue(screen, screen.contains("collection_slipbtn SlipButton [checked]"));
    }
}
