/*
 * Tests how the app reacts to network loss and to boot, with scripted peers on the simulated
 * platform. One test turns the network off and on, checks the title each time, and proves the
 * session came back. The other logs out and lets a wrong password be refused. It then goes home
 * and checks that boot logs in with the stored login.
 */
package com.talletia.ucs.receiver;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.talletia.ucs.ui.login.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
        // Launch can stop on the splash screen, and waiting it out lets every test start from the
        // screen that follows it.
        if (phone.top() instanceof SplashActivity) {
            phone.act("wait 3000"); // the splash shows for 3 s
        }
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void lostNetworkShowsNoConnectionAndItsReturnLogsOnAgain() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        // The title is expected to change as soon as the network goes off, with no wait.
        String screen = phone.act("network off");
        assertTrue(screen, screen.contains("comm_title_text TextView \"未连接\""));
        phone.act("network on");
        // After the network returns, the title is checked only after a one-second wait.
        screen = phone.act("wait 1000");
        assertTrue(screen, screen.contains("comm_title_text TextView \"SeeYou\""));
        // logged on again: the network's other users reach the phone
        phone.act("peer login 13800000001 abc12345");
        // A second login of the same account from a peer makes the phone show the
        // signed-in-elsewhere notice, which shows the phone held a live session again.
        assertTrue(phone.screen(), phone.screen().contains("您的帐号已在其他设备登录，请重新登录"));
    }

    /** J1: at boot the app logs in with the last login, here after a refused login left it logged out. */
    @Test
    public void bootLogsInWithTheLastLogin() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_settings");
        phone.act("tap settings_exit_btn");
        // Confirming the exit dialog leads to the login page, where the stored password is
        // replaced with a wrong one.
        phone.until("tap comm_dialog_positive_button", "LoginActivity");
        phone.act("type im_password wrong999");
        phone.act("tap im_login_btn");
        assertTrue(phone.act("home").startsWith("== (home screen)"));
        // Boot is expected to open the main guide with the user's name, even though the last typed
        // login was refused.
        String screen = phone.until("boot", "GuideActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
    }
}
