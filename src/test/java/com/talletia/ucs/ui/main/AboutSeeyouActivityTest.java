/*
 * Logs in a registered account, opens help from the about screen and checks the intro slides: the
 * first slide's title and its selected dot come from the screen text, and the count of five pages
 * is read directly from the ViewPager's adapter. Setup waits out the splash and teardown shuts the
 * device down.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.seeyou.host.Device;
import com.seeyou.mobile.R;
import com.talletia.ucs.ui.login.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutSeeyouActivityTest {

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
    public void helpShowsTheFiveIntroSlides() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        // A peer registers the account first so that the phone's login has an existing account to
        // use.
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_about");
        String screen = phone.act("tap about_help");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.AboutSeeyouActivity"));
        assertTrue(screen, screen.contains("first_page_title TextView \"多屏互通\""));
        assertTrue(screen, screen.contains("first_page_dot View [selected]"));
        // The number of pages is not in the screen text, so the test reaches into the top
        // activity's live view tree to read it.
        ViewPager slides = (ViewPager) phone.top().findViewById(R.id.view_pager);
        assertEquals(5, slides.getAdapter().getCount());
    }
}
