/*
 * Drives the router app through the Device harness to check the network diagnosis against the
 * router's state. With the WAN cable out, the diagnosis names the cable fault. With the cable back
 * in, the television gets a fixed rate and the diagnosis is run again. That second run should
 * report the router sound, the sites unreachable and a bandwidth rule set for the phone. Each step
 * returns the screen as text, and the assertions search that text.
 */
package com.evletra.diagnosenetwork;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StepFourRouterTestFragmentTest {

	/**
	 * JUnit makes a fresh instance for each test, so each test gets its own harness, launched in
	 * startApp and shut down in stopApp.
	 */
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
	 * With the WAN cable out the router test reports it. With the cable in, the television's
	 * guaranteed bandwidth takes the whole line, so the phone reaches no site: the router test finds
	 * the router sound and sets a bandwidth rule for the phone, which the router keeps, so the next
	 * diagnosis reaches the sites.
	 */
	@Test
	public void starvedPhoneGetsABandwidthRuleThatTheRouterKeeps() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.act("router cable out");
		String screen = phone.until("tap diagnoseEntry", "路由器WAN口网线未连接");
		assertTrue(screen, screen.contains("status_text TextView \"路由器WAN口网线未连接\""));
		// No bandwidth rule may be reported while the fault is the cable itself.
		assertFalse(screen, screen.contains("已为本机所在IP段设置带宽规则"));
		phone.act("router cable in");
		phone.act("back");
		phone.until("tap wifiEntry", "127.0.0.102");
		phone.until("tap top_bar", "客厅电视");
		// With both minimum and maximum at 2560, the television's share is fixed, which is what
		// leaves the phone starved in the next diagnosis.
		phone.act("type rate_min_input 2560");
		phone.act("type rate_max_input 2560");
		phone.until("tap submit_button", "已分配带宽");
		phone.act("back");
		phone.act("back");
		phone.act("tap diagnoseEntry");
		screen = phone.until("tap start_diagnose_button", "带宽规则");
		assertTrue(screen, screen.contains("site_text TextView \"无法访问网站\""));
		assertTrue(screen, screen.contains("status_text TextView \"路由器网线、拨号和外网连接正常\""));
		assertTrue(screen, screen.contains("detail_text TextView \"已为本机所在IP段设置带宽规则\""));
		// the network test follows, and ends in the QoS dialog
		phone.until("tap start_button", "QosDialogActivity");
		// Closing the dialog returns to the diagnosis, where the kept rule now lets the sites
		// load.
		screen = phone.act("tap close_button");
		assertTrue(screen, screen.contains("site_text TextView \"网站访问正常\""));
	}
}
