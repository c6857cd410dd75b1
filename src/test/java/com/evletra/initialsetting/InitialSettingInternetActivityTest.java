/*
 * Factory-resets the router, logs in as admin and waits for the not-yet-online hint. It then runs
 * the guide's internet check and expects it to fail and offer a retry. The reset and the login are
 * 2000 ms apart.
 */
package com.evletra.initialsetting;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitialSettingInternetActivityTest {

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
	public void internetCheckFailsAfterAFactoryReset() throws Exception {
		phone.act("router reset");
		phone.act("wait 2000");
		phone.adminLogIn("admin", "admin");
		phone.until("wait 100", "路由器尚未连接外网");
		String screen = phone.until("tap action_button", "status_title TextView \"网络连接");
		assertTrue(screen, screen.contains("status_title TextView \"网络连接异常\""));
		assertTrue(screen, screen.contains("action_button Button \"重新检测\""));
	}
}
