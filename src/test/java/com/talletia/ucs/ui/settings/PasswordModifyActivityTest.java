/*
 * Checks the password change screen, reached in setup through settings, account and security, then
 * password. One test changes the password and proves it through peer logins: the old password
 * fails, the new one succeeds and ends this phone's session. The other checks the refusals in the
 * order the screen applies them: wrong old password, new password too short, new equal to old.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.talletia.ucs.ui.login.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordModifyActivityTest {

    private final Device phone = new Device();

    @Before
    public void logIn() throws Exception {
        phone.launch("seeyou");
        if (phone.top() instanceof SplashActivity) {
            phone.act("wait 3000"); // the splash shows for 3 s
        }
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_settings");
        phone.act("tap account_and_security_layout");
        phone.act("tap password_layout");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void passwordIsChangedOnTheNetwork() throws Exception {
        phone.act("type password_modify_old_password abc12345");
        phone.act("type password_modify_new_password xyz98765");
        phone.act("type password_modify_new_password_confirm xyz98765");
        // card_edit_finish is the screen's submit button. On success the app is expected to return
        // to AccountSecurityActivity.
        String screen = phone.act("tap card_edit_finish");
        assertTrue(screen, screen.contains("-- toast: 密码修改成功"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.AccountSecurityActivity"));
        // the old password no longer logs in elsewhere; the new one does, and ends this session
        assertTrue(phone.act("peer login 13800000001 abc12345").startsWith("== com.talletia.ucs.ui.settings"));
        // A peer login with the new password is expected to push this phone back to LoginActivity,
        // showing that the change reached the network.
        assertTrue(phone.act("peer login 13800000001 xyz98765").startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
    }

    @Test
    public void wrongOldOrWeakNewPasswordIsRefused() throws Exception {
        // The new-password fields are still empty here, yet the expected toast is about the old
        // password. The old password is therefore checked first.
        phone.act("type password_modify_old_password abc99999");
        assertTrue(phone.act("tap card_edit_finish").contains("-- toast: 原密码错误"));
        phone.act("type password_modify_old_password abc12345");
        // abc1234 has 7 characters, one under the 8-character minimum. The length toast is
        // expected even with the confirm field empty, so length is checked before the
        // confirmation.
        phone.act("type password_modify_new_password abc1234");
        assertTrue(phone.act("tap card_edit_finish").contains("-- toast: 密码不能少于8位"));
        // New and confirm both equal the correct old password abc12345. The change must be refused
        // while the screen stays on PasswordModifyActivity.
        phone.act("type password_modify_new_password abc12345");
        phone.act("type password_modify_new_password_confirm abc12345");
        String screen = phone.act("tap card_edit_finish");
        assertTrue(screen, screen.contains("-- toast: 新密码与原密码一致"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.PasswordModifyActivity"));
    }
}
