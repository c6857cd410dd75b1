/*
 * Covers the phone-number flows in Robolectric: registering a new number through the texted code,
 * refusing a number that is already registered, the password rules on the profile step, and
 * resetting a forgotten password. Each test starts on the screen after the splash and enters a
 * flow through login_register_now or reset_pwd. Accounts that must exist beforehand are made with
 * peer register before the phone acts. Results are read from the screen text, which starts with
 * the top activity, and from the toasts and dialog text it lists.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatePhoneActivityTest {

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
    public void newNumberRegistersWithTheTextedCodeAndLogsIn() throws Exception {
        phone.act("tap login_register_now");
        phone.act("type reg_phone_text 13900000002");
        // With a number nobody holds, ok moves on to the screen that waits for the code.
        String screen = phone.act("tap btn_ok");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.ValidateMessageActivity"));
        // the code arrives by SMS and is filled in and submitted by the app
        screen = phone.act("wait 1500");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.RegisterUserInfoActivity"));
        phone.act("type reg_nickname 李四");
        phone.act("type reg_password01 abc12345");
        phone.act("type reg_password02 abc12345");
        phone.act("tap btn_submit");
        // The wait covers registration and login; the home header must then show the nickname
        // typed on the profile step.
        screen = phone.act("wait 1500");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"李四\""));
    }

    @Test
    public void registeredNumberIsRefused() throws Exception {
        // A peer takes the number first, so the app must find it registered and stay on the same
        // screen with its question.
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("tap login_register_now");
        phone.act("type reg_phone_text 13900000002");
        String screen = phone.act("tap btn_ok");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.ValidatePhoneActivity"));
        assertTrue(screen, screen.contains("该手机号已注册，是否直接登录？"));
    }

    @Test
    public void weakPasswordsAreRefusedAtRegistration() throws Exception {
        phone.act("tap login_register_now");
        phone.act("type reg_phone_text 13900000002");
        // The route is the same as in the registration test: the wait lets the texted code carry
        // the flow on to the profile step.
        phone.act("tap btn_ok");
        phone.act("wait 1500");
        phone.act("type reg_nickname 李四");
        // Seven characters fail the length rule before any other check is reached.
        phone.act("type reg_password01 abc1234");
        assertTrue(phone.act("tap btn_submit").contains("-- toast: 密码不能少于8位"));
        // Eight digits pass the length rule but fail the rule that asks for letters mixed with
        // digits.
        phone.act("type reg_password01 12345678");
        assertTrue(phone.act("tap btn_submit").contains("-- toast: 密码过于简单，请使用字母和数字组合"));
        phone.act("type reg_password01 abc12345");
        // Each password is now valid on its own, so only the mismatch between them is left to
        // refuse, and the profile step stays on top.
        phone.act("type reg_password02 abc12346");
        String screen = phone.act("tap btn_submit");
        assertTrue(screen, screen.contains("-- toast: 两次输入的密码不一致"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.RegisterUserInfoActivity"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        // The account is registered by a peer so the reset can find the number.
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("tap reset_pwd");
        phone.act("type reg_phone_text 13800000001");
        phone.act("tap btn_ok");
        String screen = phone.act("wait 1500");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.ResetPwdOverActivity"));
        phone.act("type reg_password01 xyz98765");
        phone.act("type reg_password02 xyz98765");
        screen = phone.act("tap btn_submit");
        assertTrue(screen, screen.contains("重置密码成功！按确认后将进入登录页面"));
        // Confirming the success dialog leads to the login screen.
        screen = phone.act("tap 确定");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
        // No account or password is typed here, so the test relies on the login screen already
        // holding the reset number and the new password for this login to reach 张三's home screen.
        phone.act("tap im_login_btn");
        screen = phone.act("wait 1500");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
    }

    @Test
    public void unknownNumberCannotResetAPassword() throws Exception {
        phone.act("tap reset_pwd");
        // No peer registers this number in this test, so the reset is refused with a toast and the
        // screen does not move on.
        phone.act("type reg_phone_text 13800000005");
        String screen = phone.act("tap btn_ok");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.ValidatePhoneActivity"));
        assertTrue(screen, screen.contains("-- toast: 手机号码未注册"));
    }
}
