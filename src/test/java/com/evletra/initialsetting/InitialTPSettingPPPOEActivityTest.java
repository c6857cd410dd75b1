/*
 * Walks the setup guide on a freshly reset router. It logs in, waits for the no-WAN hint, fills
 * the PPPoE form and then the Wi-Fi name, and finishes with the internet check.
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
public class InitialTPSettingPPPOEActivityTest {

	private final Device phone = new Device();

	@Before
	public void startApp() throws Exception {
		phone.launch("router");
	}

	@After
	public void stopApp() {
		phone.shutDown();
	}

	/** After a factory reset the router has no WAN: the guide sets up PPPoE and Wi-Fi, and the internet check passes. */
	@Test
	public void guidedSetUpOfAResetRouterReachesTheInternet() throws Exception {
		phone.act("router reset");
		phone.act("wait 2000");
		phone.adminLogIn("admin", "admin");
		String screen = phone.until("wait 100", "路由器尚未连接外网");
		assertTrue(screen, screen.contains("hint_text TextView \"路由器尚未连接外网，请先进行上网设置\""));
		phone.act("tap wan_layout");
		// An empty PPPoE form is refused with a toast asking for account and password, and the
		// form stays open for the typing that follows.
		assertTrue(phone.act("tap pppoeConfirmButton").contains("-- toast: 请输入宽带账号和密码"));
		phone.act("type pppoeUsernameEdit 051288886666");
		phone.act("type pppoePasswordEdit secret");
		// With both fields filled, confirming moves on to the Wi-Fi page, which is recognised by
		// its name field appearing.
		phone.until("tap pppoeConfirmButton", "wifi_ssid_input");
		phone.act("type wifi_ssid_input MyHome");
		screen = phone.until("tap next_step_button", "status_title TextView \"网络连接");
		assertTrue(screen, screen.contains("status_title TextView \"网络连接正常\""));
	}
}
