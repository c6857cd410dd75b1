/*
 * Drives the app in Robolectric through a Device to check registration by user name: a new name
 * with two matching passwords lands logged in on the home screen, and names that begin with a
 * digit or with TV are refused with a toast. The @Before launches the app, waits out the splash
 * when it is on top, and then starts the registration screen by class name, so every test begins
 * there. @After shuts the device down.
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
public class UserNameRegisterActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
        if (phone.top() instanceof SplashActivity) {
            phone.act("wait 3000"); // the splash shows for 3 s
        }
        phone.act("start com.talletia.ucs.ui.login.UserNameRegisterActivity");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void newUserNameRegistersAndLogsIn() throws Exception {
        phone.act("type reg_user_name wangwu");
        phone.act("type reg_password01 abc12345");
        phone.act("type reg_password02 abc12345");
        phone.act("tap btn_submit");
        // The wait gives registration and login time to finish, and the returned screen text
        // begins with the top activity's name, which the startsWith check relies on.
        String screen = phone.act("wait 1000");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"wangwu\""));
        // the account is the network's: logging in with it elsewhere ends the phone's session
        assertTrue(phone.act("peer login wangwu abc12345").startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
    }

    @Test
    public void userNameMustStartWithALetterButNotWithTV() throws Exception {
        // The passwords are filled in first and are valid, so the user name rule is the only one
        // that can refuse the submit.
        phone.act("type reg_password01 abc12345");
        phone.act("type reg_password02 abc12345");
        phone.act("type reg_user_name 9abc");
        assertTrue(phone.act("tap btn_submit").contains("-- toast: 用户名首字符必须是字母"));
        // TVbox starts with a letter and passes the first rule, so only the TV prefix rule can
        // refuse it, and the screen must stay on registration.
        phone.act("type reg_user_name TVbox");
        String screen = phone.act("tap btn_submit");
        assertTrue(screen, screen.contains("-- toast: 用户名不能以\"TV\"开头"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.UserNameRegisterActivity"));
    }
}
