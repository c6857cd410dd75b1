/*
 * Tests the conference booking details page. A logged-in user without membership opens the page
 * directly by starting the activity with a URI and a boolean extra. The page shows the membership
 * offer, and tapping it opens the scanner activity.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfOrderWebViewActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** F8: the booking details offer the membership to a user who has none, through the scanner. */
    @Test
    public void membershipIsOfferedThroughTheScanner() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        // The start command passes a uri and an isConfDetail extra typed bool, and the details
        // title is then checked on the page it opens.
        String screen = phone.until("start com.talletia.ucs.ui.call.ConfOrderWebViewActivity uri=http://127.0.0.1/conf"
                + " isConfDetail:bool=true", "not_vip_user");
        assertTrue(screen, screen.contains("title_text TextView \"多方视频预约详情\""));
        assertTrue(screen, screen.contains("not_vip_user TextView \"开通VIP\""));
        // Tapping the membership offer is expected to open the capture activity at once, without a
        // wait.
        screen = phone.act("tap not_vip_user");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.CaptureActivity"));
    }
}
