/*
 * Checks changing the bound mobile number from account and security. openMobile registers an
 * account, sets its user name, and opens the mobile number screen. That screen goes through three
 * steps in one reused input field: showing the bound number, taking the password to unbind it, and
 * taking a new number, whose texted code finishes the binding. A wrong password must leave the old
 * number in place.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindActivityTest {

    /**
     * A new instance per test method gives each test its own phone.
     */
    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三, who has set a user name, opens the mobile number of account and security. */
    private String openMobile() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_user_info");
        phone.act("tap account_layout");
        phone.act("type card_edit_edit zhang3");
        phone.until("tap card_edit_finish", "-- toast");
        phone.act("tap personal_card_return");
        phone.act("tap guide_settings");
        phone.act("tap account_and_security_layout");
        return phone.act("tap mobile_phone_layout");
    }

    /** G6: the number is unbound with the password, and a new one bound with the code texted to it. */
    @Test
    public void numberIsChangedWithThePasswordAndTheTextedCode() throws Exception {
        openMobile();
        // A text message with a code that arrives before any code was asked for leaves the bind
        // screen where it is.
        String screen = phone.act("sms 1065800812 【视约】您的验证码是123456");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.info.PhoneBindActivity"));
        // The first step shows the bound number in the input field, disabled, so it cannot be
        // typed over.
        assertTrue(screen, screen.contains("reg_validate_confirm EditText \"13800000001\" [disabled]"));
        phone.act("tap btn_next");
        // The same field now takes the password for unbinding.
        phone.act("type reg_validate_confirm abc12345");
        screen = phone.until("tap btn_next", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 手机号已解除绑定"));
        assertTrue(screen, screen.contains("reg_top_bar_title TextView \"绑定手机号\""));
        // After unbinding, the field takes the new number, for which a code is requested.
        phone.act("type reg_validate_confirm 13900000001");
        screen = phone.until("tap btn_next", "-- toast");
        assertTrue(screen, screen.contains("reg_validate_phone TextView \"验证码已发送至13900000001\""));
        // the code arrives by text message and is taken in by itself
        screen = phone.until("wait 100", "AccountSecurityActivity");
        assertTrue(screen, screen.contains("mobile_phone TextView \"13900000001\""));
    }

    /** A wrong password does not unbind the number. */
    @Test
    public void wrongPasswordKeepsTheNumber() throws Exception {
        openMobile();
        phone.act("tap btn_next");
        phone.act("type reg_validate_confirm wrong999");
        String screen = phone.until("tap btn_next", "-- toast");
        // After a refused password the screen still shows the unbind step.
        assertTrue(screen, screen.contains("reg_top_bar_title TextView \"解除绑定\""));
        screen = phone.act("back");
        screen = phone.act("back");
        // Two backs lead to account and security, which still shows the old number.
        assertTrue(screen, screen.contains("mobile_phone TextView \"13800000001\""));
    }
}
