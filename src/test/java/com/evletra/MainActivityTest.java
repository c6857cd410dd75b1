/*
 * Robolectric test of logging out. After the admin logs in, going back and confirming exit must
 * leave no activity. Starting the main screen again must show the not-logged-in status, and
 * logging in again through the router entry must succeed. Each test launches the app fresh and
 * shuts the device down afterwards.
 */
package com.evletra;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
	public void logoutAsksForTheAdminLoginAgain() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.act("back");
		// the first option logs out of the router, then the app closes
		String screen = phone.until("tap exitConfirmButton", "(no activity)");
		assertTrue(screen, screen.contains("(no activity)"));
		// The app is started anew from its main activity, as after a real exit, so no state from
		// the earlier screens is reused.
		screen = phone.until("start com.evletra.MainActivity_new", "未登录");
		assertTrue(screen, screen.contains("loginStatusText TextView \"未登录\""));
		screen = phone.act("tap routerEntry");
		assertTrue(screen, screen.contains("notLoggedInText TextView \"未登录路由器\""));
		phone.act("tap loginButton");
		phone.act("type 用户名 admin");
		phone.act("type 密码 admin");
		screen = phone.until("tap 登录", "-- toast");
		assertTrue(screen, screen.contains("-- toast: 登录成功"));
	}
}
