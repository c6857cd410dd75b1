package com.evletra;

import android.app.Application;
import android.widget.TextView;

import com.evletra.common.CommonUtil;
import com.evletra.common.DeviceListManager;
import com.evletra.common.RouterConfig;
import com.evletra.core.AppContext;
import com.evletra.host.HostWifi;
import com.evletra.host.RouterStandIn;
import com.evletra.scan.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkActivityTest {

	private RouterStandIn router;

	@Before
	public void setUp() throws Exception {
		router = new RouterStandIn();
		HostWifi.join(RuntimeEnvironment.getApplication(), router.start());
		AppContext.getInstance().setAutoLogin(true);
		AppContext.getInstance().setUserName("admin");
		AppContext.getInstance().setPassword("admin");
		AppContext.getInstance().setLoggedIn(true);
	}

	@After
	public void tearDown() {
		DeviceInfo.getInstance().stopScan();
		router.stop();
	}

	@Test
	public void blockedDeviceMovesToTheBlacklist() throws Exception {
		final NetworkActivity_new activity = Robolectric.buildActivity(NetworkActivity_new.class).setup().get();
		RouterConfig tv = new RouterConfig("127.0.0.101", "AA:BB:CC:00:00:01");
		tv.setName("客厅电视");
		tv.setState(CommonUtil.STATE_ONLINE);
		DeviceListManager.getInstance().addDevice(tv);
		activity.scanFinished = true;
		activity.uiHandler.obtainMessage(4, tv).sendToTarget();
		HostWifi.idleUntil(() -> DeviceListManager.getInstance().getProhibitedDevices().length == 1);
		assertTrue(router.blacklist.contains("AA:BB:CC:00:00:01"));
		assertEquals(-1, DeviceListManager.getInstance().indexOfDevice(tv));
		assertEquals("(1)", ((TextView) activity.findViewById(ViewIds.prohibited_count_text)).getText().toString());
	}
}
