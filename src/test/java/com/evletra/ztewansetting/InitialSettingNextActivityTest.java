/*
 * Changes the router's Wi-Fi password from the router page. A confirmation that differs keeps the
 * page open with a toast. A matching one saves the password, reports success and shows the new
 * value.
 */
package com.evletra.ztewansetting;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitialSettingNextActivityTest {

	private final Device phone = new Device();

	@Before
	public void startApp() throws Exception {
		phone.launch("router");
	}

	@After
	public void stopApp() {
		phone.shutDown();
	}

	@Test
	public void newWifiPasswordIsSetOnTheRouter() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.act("tap routerEntry");
		phone.act("tap wifiPasswordLayout");
		phone.act("type newPasswordInput abcd12345");
		// The confirmation swaps the last two digits, so it differs from the new password and must
		// be refused.
		phone.act("type confirmPasswordInput abcd12354");
		String screen = phone.act("tap nextButton");
		assertTrue(screen, screen.contains("-- toast"));
		assertTrue(screen, screen.startsWith("== com.evletra.ztewansetting.InitialSettingNextActivity"));
		// Only the confirmation is retyped; the new password field keeps the value typed before.
		phone.act("type confirmPasswordInput abcd12345");
		screen = phone.until("tap nextButton", "-- toast");
		assertTrue(screen, screen.contains("-- toast: 重置无线密码成功"));
		assertTrue(screen, screen.contains("loginModeText TextView \"abcd12345\""));
	}
}
