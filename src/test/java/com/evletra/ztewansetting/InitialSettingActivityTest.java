package com.evletra.ztewansetting;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitialSettingActivityTest {

	private final Device phone = new Device();

	@Before
	public void startApp() throws Exception {
		phone.launch("router");
	}

	@After
	public void stopApp() {
		phone.shutDown();
	}

	/**
	 * A ZTE router, reset, gets no broadband account from the carrier while its WAN cable is out;
	 * with the cable in, it takes the account that the user enters.
	 */
	@Test
	public void carrierProvisionsTheBroadbandAccountOfAResetRouter() throws Exception {
		phone.act("router model ZTE F460");
		phone.act("router reset");
		phone.act("router cable out");
		phone.act("wait 2000");
		phone.adminLogIn("admin", "admin");
		String screen = phone.until("tap wan_layout", "-- toast");
		assertTrue(screen, screen.startsWith("== com.evletra.ztewansetting.InitialSettingActivity"));
		assertTrue(screen, screen.contains("-- toast: 电信信息返回错误,请重试"));
		phone.act("router cable in");
		assertTrue(phone.act("tap nextButton").contains("-- toast: 用户名不能为空"));
		phone.act("type userNameInput 051288886666");
		phone.act("type passwordInput secret");
		screen = phone.act("tap nextButton");
		assertTrue(screen, screen.startsWith("== com.evletra.initialsetting.InitialSettingStartActivity"));
		screen = phone.until("tap action_button", "网络连接正常");
		assertTrue(screen, screen.contains("status_title TextView \"网络连接正常\""));
		// the router keeps the account that the user entered, not the carrier's
		phone.act("back");
		phone.act("tap routerEntry");
		phone.act("tap routerInfoLayout");
		screen = phone.until("tap 上网设置", "pppoe_account EditText \"0");
		assertTrue(screen, screen.contains("pppoe_account EditText \"051288886666\""));
	}
}
