/*
 * Checks the terms page opened from registration. The policy link on the registration screen must
 * open ServiceAndPolicyActivity, whose WebView loads index.htm from the app's assets. The return
 * button must lead back to ValidatePhoneActivity.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.seeyou.host.Device;
import com.seeyou.mobile.R;
import com.talletia.ucs.ui.login.SplashActivity;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndPolicyActivityTest {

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
    public void registrationShowsTheTermsPage() throws Exception {
        phone.act("tap login_register_now");
        String screen = phone.act("tap reg_policy");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.ServiceAndPolicyActivity"));
        WebView page = (WebView) phone.top().findViewById(R.id.service_and_policy_webview);
        // Robolectric's WebView shadow records the last URL passed to loadUrl instead of rendering
        // it, so the test compares that URL.
        assertEquals("file:///android_asset/index.htm", shadowOf(page).getLastLoadedUrl());
        // Opening the asset the URL points to shows that index.htm is bundled and not empty.
        // Without it the WebView would be given a missing file.
        try (InputStream terms = phone.top().getAssets().open("index.htm")) {
            assertTrue(terms.available() > 0);
        }
        screen = phone.act("tap service_and_policy_return");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.ValidatePhoneActivity"));
    }
}
