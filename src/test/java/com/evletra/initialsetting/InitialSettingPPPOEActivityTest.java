/*
 * Opens the router's internet settings and checks the PPPoE account shown there. It then switches
 * the connection type to static IP with address, mask, gateway and DNS, and leaves the page.
 * Reopening the page shows whether the router stored the static address.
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
public class InitialSettingPPPOEActivityTest {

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
	public void wanConnectionIsChangedToStaticOnTheRouter() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.act("tap routerEntry");
		phone.act("tap routerInfoLayout");
		String screen = phone.until("tap 上网设置", "02012345678");
		assertTrue(screen, screen.contains("pppoe_account EditText \"02012345678\""));
		phone.act("tap type_selector");
		phone.act("tap 静态IP");
		phone.act("type static_ip 172.16.255.20");
		phone.act("type static_mask 255.255.255.0");
		phone.act("type static_gateway 172.16.255.1");
		phone.act("type static_dns1 114.114.114.114");
		// The save happens on the back tap, so the confirming toast is awaited from that tap.
		screen = phone.until("tap back_button", "-- toast");
		assertTrue(screen, screen.contains("-- toast: 上网设置已保存"));
		phone.act("back");
		// The page is opened afresh here, so a matching address shows the router kept it rather
		// than only the form.
		phone.act("tap routerInfoLayout");
		screen = phone.until("tap 上网设置", "172.16.255.20");
		assertTrue(screen, screen.contains("static_ip EditText \"172.16.255.20\""));
	}
}
