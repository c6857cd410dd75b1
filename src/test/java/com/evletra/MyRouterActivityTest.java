package com.evletra;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;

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
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRouterActivityTest {

	private RouterStandIn router;

	@Before
	public void setUp() throws Exception {
		router = new RouterStandIn();
		HostWifi.join(RuntimeEnvironment.getApplication(), router.start());
		AppContext.getInstance().setAutoLogin(true);
		AppContext.getInstance().setUserName("admin");
		AppContext.getInstance().setPassword("admin");
		AppContext.getInstance().setLoggedIn(true);
		AppContext.getInstance().setBssid(HostWifi.BSSID);
	}

	@After
	public void tearDown() {
		router.stop();
	}

	@Test
	public void rebootAsksTheRouterAndLogsOut() throws Exception {
		MyRouterActivity activity = Robolectric.buildActivity(MyRouterActivity.class).setup().get();
		activity.findViewById(ViewIds.rebootLayout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HostWifi.idleUntil(() -> !AppContext.getInstance().isLoggedIn());
		assertEquals(1008, (int) router.codes().get(router.codes().size() - 1));
		assertEquals(View.VISIBLE, activity.notLoggedInText.getVisibility());
	}

	@Test
	public void switchedWifiNeedsANewLogin() throws Exception {
		AppContext.getInstance().setBssid("11:22:33:44:55:66");
		MyRouterActivity activity = Robolectric.buildActivity(MyRouterActivity.class).setup().get();
		activity.findViewById(ViewIds.rebootLayout).performClick();
		assertFalse(AppContext.getInstance().isLoggedIn());
		assertFalse(router.codes().contains(1008));
	}
}
