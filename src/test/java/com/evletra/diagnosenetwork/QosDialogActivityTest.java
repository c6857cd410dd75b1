package com.evletra.diagnosenetwork;

import android.app.Application;
import android.content.Intent;

import com.evletra.ViewIds;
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
public class QosDialogActivityTest {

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
	public void optimizeMovesTheWifiChannel() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QosDialogActivity.class)
				.putExtra("wifi_disturb_index", 5);
		final QosDialogActivity activity = Robolectric.buildActivity(QosDialogActivity.class, intent).setup().get();
		activity.findViewById(ViewIds.confirm_button).performClick();
		HostWifi.idleUntil(activity::isFinishing);
		assertEquals(1102, (int) router.codes().get(0));
		assertEquals(1, router.channel);
	}
}
