/*
 * Robolectric test of the connected-device list. With three clients online, it blocks one row and
 * checks that the client leaves the list and the blocked count becomes one. It then unblocks the
 * client from the blocked section and rescans until the client is online again and the blocked
 * section is gone.
 */
package com.evletra;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkActivityTest {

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
	public void devicesOfTheRouterAreListedBlockedAndAllowedAgain() throws Exception {
		phone.adminLogIn("admin", "admin");
		String screen = phone.until("tap wifiEntry", "127.0.0.102");
		assertTrue(screen, screen.contains("在线  127.0.0.101"));
		assertTrue(screen, screen.contains("online_count_text TextView \"3在线/3\""));
		phone.act("row device_list 2");
		screen = phone.until("tap 禁用", "prohibited_count_text");
		assertTrue(screen, screen.contains("prohibited_count_text TextView \"(1)\""));
		// Blocked clients drop out of the online list, so the blocked address must be absent from
		// this screen.
		assertFalse(screen, screen.contains("127.0.0.102"));
		phone.act("tap prohibited_handle");
		phone.act("tap 解除禁用");
		screen = phone.until("tap scan_button", "在线  127.0.0.102");
		assertTrue(screen, screen.contains("online_count_text TextView \"3在线/3\""));
		assertFalse(screen, screen.contains("prohibited_count_text"));
	}
}
