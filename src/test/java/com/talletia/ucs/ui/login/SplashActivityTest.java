/*
 * Checks the splash screen's start paths. On a first start, the test waits out the 3 s splash and
 * expects the login screen, plus the device id stored under the first-use preference. The second
 * test registers the box's account and starts the splash again, expecting that account to be
 * logged in without typing.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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

    @Test
    public void firstStartReportsThePhoneAndOpensTheLoginScreen() throws Exception {
        // the splash shows for 3 s
        String screen = phone.act("wait 3000");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.login.LoginActivity"));
        assertTrue(screen, screen.contains("im_account EditText hint=\"帐号/手机号\""));
        assertTrue(screen, screen.contains("im_login_btn Button \"登录\""));
        // the platform counted the phone as a new active user
        Context app = RuntimeEnvironment.getApplication();
        // The first-use preference must hold the id from the telephony service, which is how the
        // first start is recorded.
        String deviceId = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        assertEquals(deviceId, PreferenceManager.getDefaultSharedPreferences(app).getString("first_use", ""));
    }

    /** A3: as the app starts, the platform hands over the account it made for this box, which logs in. */
    @Test
    public void boxAccountLogsItselfIn() throws Exception {
        // Registers the account that the second start hands to the app.
        phone.act("peer register qssw860000000000001 box2468 客厅盒子");
        // the launcher starts the app again
        String screen = phone.until("start com.talletia.ucs.ui.login.SplashActivity", "GuideActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"客厅盒子\""));
    }
}
