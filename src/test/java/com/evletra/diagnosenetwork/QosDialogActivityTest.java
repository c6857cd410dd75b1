/*
 * Robolectric test of network diagnosis. The diagnosis must end in the QoS dialog warning of
 * interference, and the dialog's optimize button must lead back to the diagnosis screen. A new run
 * must then finish with normal site access, and neither the dialog nor the one-tap optimize offer
 * may appear.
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
public class QosDialogActivityTest {

	private final Device phone = new Device();

	@Before
	public void startApp() throws Exception {
		phone.launch("router");
	}

	@After
	public void stopApp() {
		phone.shutDown();
	}

	/** Four neighbours' networks share the router's channel; optimizing moves the router off it. */
	@Test
	public void crowdedChannelEndsInTheQosDialogWhoseOptimizeMovesTheRouter() throws Exception {
		phone.adminLogIn("admin", "admin");
		String screen = phone.until("tap diagnoseEntry", "QosDialogActivity");
		assertTrue(screen, screen.contains("qos_main_text TextView \"wifi信号干扰较大，建议优化信号\""));
		screen = phone.act("tap 优化");
		// The screen header must name the diagnosis activity, so that activity, not the dialog, is
		// in front after optimizing.
		assertTrue(screen, screen.startsWith("== com.evletra.diagnosenetwork.DiagnoseNetworkActivity"));
		screen = phone.until("tap start_button", "检测完毕");
		assertTrue(screen, screen.contains("site_text TextView \"网站访问正常\""));
		assertFalse(screen, screen.contains("QosDialogActivity"));
		assertFalse(screen, screen.contains("一键优化"));
	}
}
