package com.evletra.devicebandrate;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.evletra.ViewIds;
import com.evletra.common.GlobalData;
import com.evletra.core.AppContext;
import com.evletra.host.HostWifi;
import com.evletra.host.RouterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BandWidthManagerActivityTest {

	private RouterStandIn router;

	@Before
	public void setUp() throws Exception {
		router = new RouterStandIn();
		HostWifi.join(RuntimeEnvironment.getApplication(), router.start());
		AppContext.getInstance().setAutoLogin(true);
		AppContext.getInstance().setUserName("admin");
		AppContext.getInstance().setPassword("admin");
	}

	@After
	public void tearDown() {
		router.stop();
	}

	@Test
	public void editedMaximumIsSentToTheRouter() throws Exception {
		final BandWidthManagerActivity activity = Robolectric.buildActivity(BandWidthManagerActivity.class).setup().get();
		HostWifi.idleUntil(() -> activity.deviceAdapter.getCount() == 2);
		View row = activity.deviceAdapter.getView(0, null, activity.deviceList);
		((EditText) row.findViewById(ViewIds.rate_max_input)).setText("1024");
		activity.findViewById(ViewIds.submit_button).performClick();
		HostWifi.idleUntil(() -> activity.deviceAdapter.editedItems.isEmpty());
		assertEquals("1024", router.devices.get("AA:BB:CC:00:00:01")[3]);
		assertEquals("1024", GlobalData.getInstance().getBandwidthMap().get("AA:BB:CC:00:00:01").bandwidth);
	}
}
