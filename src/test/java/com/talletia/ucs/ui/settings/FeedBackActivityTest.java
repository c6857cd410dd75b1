/*
 * Checks that feedback typed on the feedback screen, reached from the About screen after logging
 * in, is submitted with a success toast, and that the input field is emptied afterwards.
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
public class FeedBackActivityTest {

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
    public void feedbackIsSentFromTheAboutScreen() throws Exception {
        // The account must exist before logIn, so a peer registers it first.
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_about");
        String screen = phone.act("tap about_feedback");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.FeedBackActivity"));
        phone.act("type feedback_edit 很好用");
        screen = phone.act("tap feedback_submit");
        assertTrue(screen, screen.contains("-- toast: 提交成功"));
        // Typed text shows in the dump as quoted text. Expecting hint= instead means the field was
        // cleared after a successful submit.
        assertTrue(screen, screen.contains("feedback_edit EditText hint="));
    }
}
