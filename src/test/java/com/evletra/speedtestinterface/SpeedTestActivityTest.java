/*
 * Tests the speed test page against the router's WAN cable. With the cable out, a run reports
 * failure. With the cable back in, a run completes, names its server and shows a download speed.
 */
package com.evletra.speedtestinterface;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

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
	public void speedTestMeasuresTheLineBehindTheRouter() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.act("tap speedTestEntry");
		phone.act("router cable out");
		String screen = phone.until("tap startTestButton", "测速失败");
		assertTrue(screen, screen.contains("resultText TextView \"测速失败，请检查网络连接\""));
		phone.act("router cable in");
		screen = phone.until("tap startTestButton", "测速完成");
		assertTrue(screen, screen.contains("serverText TextView \"127.0.0.1\""));
		// (?s) lets .* also match across newlines in the screen text, and the speed must be digits
		// or dots followed by KB/s.
		assertTrue(screen, screen.matches("(?s).*downloadSpeedText TextView \"[0-9.]+KB/s\".*"));
	}
}
