/*
 * Robolectric test of per-device bandwidth limits. Submitting with no edit is refused. Raising one
 * device's maximum must be saved and change the allocated total, and reopening the screen must
 * show the new maximum.
 */
package com.evletra.devicebandrate;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BandWidthManagerActivityTest {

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
	public void editedMaximumIsSetOnTheRouterAndReadBack() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.until("tap wifiEntry", "127.0.0.102");
		phone.until("tap top_bar", "客厅电视");
		assertTrue(phone.act("tap submit_button").contains("-- toast: 没有修改的设备"));
		phone.act("type rate_max_input 300");
		String screen = phone.until("tap submit_button", "已分配带宽");
		assertTrue(screen, screen.contains("已分配带宽：556KB/s"));
		// Leaving and reopening the screen makes the value come from a fresh load, not from the
		// edited field.
		phone.act("back");
		screen = phone.until("tap top_bar", "客厅电视");
		assertTrue(screen, screen.contains("rate_max_input EditText \"300\""));
	}
}
