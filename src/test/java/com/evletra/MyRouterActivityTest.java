/*
 * Robolectric test of the firmware upgrade in My Router. It reads the current version, starts the
 * upgrade and checks that the admin is logged out. Login must then fail while the router restarts.
 * Once the router is back, a wrong password must be rejected and the right one must log in and
 * show the newer build.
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
public class MyRouterActivityTest {

	private final Device phone = new Device();

	@Before
	public void startApp() throws Exception {
		phone.launch("router");
	}

	@After
	public void stopApp() {
		phone.shutDown();
	}

	/** The upgrade restarts the router: the admin logs in again once it is back, and sees the new firmware. */
	@Test
	public void upgradeRestartsTheRouterIntoTheNewFirmware() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.act("tap routerEntry");
		assertTrue(phone.act("tap routerVersionLayout").contains("3.16.9 Build 150310"));
		phone.act("tap 确定");
		phone.act("tap upgradeLayout");
		String screen = phone.until("tap 确定", "-- toast");
		assertTrue(screen, screen.contains("notLoggedInText TextView \"未登录路由器\""));
		// while the router restarts it does not answer
		assertTrue(logIn("admin").contains("-- toast: 登录失败，请检查是否连接到路由器"));
		// The wait must cover the restart, so that the next wrong password is refused by the
		// router rather than left unanswered.
		phone.act("wait 2000");
		assertTrue(logIn("admin1").contains("-- toast: 用户名或密码错误"));
		assertTrue(logIn("admin").contains("-- toast: 登录成功"));
		screen = phone.act("tap routerVersionLayout");
		assertTrue(screen, screen.contains("3.16.9 Build 160612"));
	}

	/** The login dialog of My Router, with the saved user name. */
	private String logIn(String password) throws Exception {
		phone.act("tap loginButton");
		phone.act("type 密码 " + password);
		return phone.until("tap 登录", "-- toast");
	}
}
