/*
 * Checks the login screen, the path from it to the home screen, and how a session ends. Before
 * each test the app is launched, and the splash is waited out if it is on top, so every test
 * starts on the login screen. Tests type into the account and password fields, tap login, then
 * read the screen text after a wait. Some steps act from the network side: a delay on network
 * answers, or a login elsewhere. Others stand in for the platform: a security manager that turns
 * the app's exit into an exception, and a reset of SessionManager that mimics a fresh process.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seeyou.host.Device;
import com.talletia.ucs.sdk.service.SessionManager;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A new instance per test method gives each test its own phone.
     */
    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
        // The splash is only waited out when it is on top, so both starting screens lead to the
        // login screen.
        if (phone.top() instanceof SplashActivity) {
            phone.act("wait 3000"); // the splash shows for 3 s
        }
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

    @Test
    public void wrongPasswordOrUnknownAccountStaysOnTheLoginScreen() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc99999");
        phone.act("tap im_login_btn");
        // One second is enough for the refusal to come back. The screen must then still be the
        // login one, with no dialog left open.
        String screen = phone.act("wait 1000");
        // the engine refuses the logon; the screen only closes its progress dialog
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
        assertFalse(screen, screen.contains("-- dialog"));
        // An account that was never registered is refused the same way as a wrong password.
        phone.act("type im_account 13900000009");
        phone.act("type im_password abc12345");
        phone.act("tap im_login_btn");
        screen = phone.act("wait 1000");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
        assertFalse(screen, screen.contains("-- dialog"));
    }

    @Test
    public void emptyAccountAndShortPasswordAreRefusedOnThePhone() throws Exception {
        phone.act("type im_password abc12345");
        // With the account left empty, the phone refuses before anything is sent.
        assertTrue(phone.act("tap im_login_btn").contains("-- toast: 请输入帐号"));
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12");
        String screen = phone.act("tap im_login_btn");
        // abc12 has five characters, one short of the six-character minimum, so the phone refuses
        // it and opens no progress dialog.
        assertTrue(screen, screen.contains("-- toast: 密码至少6位"));
        assertFalse(screen, screen.contains("-- dialog"));
    }

    @Test
    public void storedAccountsArePickedFromTheListAndForgotten() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 xyz98765 李四");
        // Two accounts, each logged in and out, leave two entries in the stored account list.
        logInAndOut("13800000001", "abc12345");
        logInAndOut("13800000002", "xyz98765");
        String screen = phone.act("tap image_button_in_edittext");
        assertTrue(screen, screen.contains("account_list ListView rows=2"));
        // Row 1 holds the first account; picking it fills both its account and its password.
        screen = phone.act("row account_list 1");
        assertTrue(screen, screen.contains("im_account EditText \"13800000001\""));
        assertTrue(screen, screen.contains("im_password EditText \"abc12345\""));
        phone.act("tap image_button_in_edittext");
        // Deleting asks for confirmation. Afterwards one entry is left and the second account's
        // number is gone.
        phone.act("tap del_account");
        phone.act("tap 确定");
        screen = phone.act("tap image_button_in_edittext");
        assertTrue(screen, screen.contains("account_list ListView rows=1"));
        assertFalse(screen, screen.contains("13800000002"));
    }

    /** A4: a login that the network is slow to answer is cancelled, and its late answer logs nobody in. */
    @Test
    public void cancelledLoginStaysOnTheLoginScreen() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        // Network answers are delayed by 3 s, so the progress dialog is still up when back is
        // pressed.
        phone.act("lag 3000");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        String screen = phone.act("tap im_login_btn");
        assertTrue(screen, screen.contains("comm_progress_dialog_msg TextView \"正在登录…\""));
        screen = phone.act("back");
        assertFalse(screen, screen.contains("-- dialog"));
        // Four seconds is longer than the 3 s delay, so the late answer has come back by now and
        // must not have left the login screen.
        screen = phone.act("wait 4000");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
    }

    @Test
    public void backOnTheLoginScreenEndsTheApp() throws Exception {
        // Holds the exit code that was asked for; -1 means no exit was tried.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns the app's exit into a SecurityException, so the test
        // runner keeps running and the exit code can be read.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            phone.act("back");
            // Reached only if back returned without the app trying to exit.
            fail("the app went on");
        } catch (SecurityException e) {
            // The app must exit with status 0.
            assertEquals(0, status[0]);
        } finally {
            // Puts the earlier security manager back even when the assertions fail, so later tests
            // run under the usual one.
            System.setSecurityManager(before);
        }
        // The login screen must also be finishing after the exit attempt.
        assertTrue(phone.top().isFinishing());
    }

    @Test
    public void loggingInElsewhereEndsTheSessionWithANotice() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        phone.act("tap im_login_btn");
        phone.act("wait 1500");
        // The same account logging in from the network ends the phone's session. The phone falls
        // back to login and shows the notice.
        String screen = phone.act("peer login 13800000001 abc12345");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
        assertTrue(screen, screen.contains("您的帐号已在其他设备登录，请重新登录"));
    }

    @Test
    public void rememberedUserIsLoggedInAgainAtTheNextStart() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        // the app ends; a new process starts with no session and finds the last login stored
        SessionManager.codecType = -1;
        phone.act("start com.talletia.ucs.ui.login.SplashActivity");
        // 3.5 s covers the 3 s splash plus the automatic login.
        String screen = phone.act("wait 3500");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
        assertTrue(screen, screen.contains("comm_title_text TextView \"SeeYou\""));
    }

    /** Logs in, then out from the settings (SettingsActivityTest checks the way out), back to the login screen. */
    private void logInAndOut(String account, String password) throws Exception {
        phone.logIn(account, password);
        phone.act("tap guide_settings");
        phone.act("tap settings_exit_btn");
        phone.until("tap 确定", "LoginActivity");
    }
}
