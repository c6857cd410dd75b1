/*
 * Tests the typed login. A wrong password keeps the login page open with an error toast. The right
 * password opens the main dashboard, which shows its connected-device count.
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
public class InitialSettingLoginTest {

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
	public void typedAdminLoginLogsTheDashboardIn() throws Exception {
		// The test waits for the login page's user name field before typing into it.
		phone.until("wait 100", "loginUserNameInput");
		phone.act("type loginUserNameInput admin");
		phone.act("type loginPasswordInput admin1");
		String screen = phone.until("tap nextButton", "-- toast");
		assertTrue(screen, screen.contains("-- toast: 用户名或密码错误"));
		assertTrue(screen, screen.startsWith("== com.evletra.ztewansetting.InitialSettingLogin"));
		// Only the password is retyped; the user name typed earlier stays in its field and is
		// accepted with it.
		phone.act("type loginPasswordInput admin");
		screen = phone.until("tap nextButton", "已登录");
		assertTrue(screen, screen.startsWith("== com.evletra.MainActivity_new"));
		assertTrue(screen, screen.contains("loggedInCountText TextView \"2个已连接\""));
	}
}
