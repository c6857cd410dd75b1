package com.evletra.initialsetting;

import android.app.Application;
import android.content.Intent;

import com.evletra.ViewIds;
import com.evletra.config.AppConfig;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitialTPSettingPPPOEActivityTest {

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
		AppConfig.isInitialSetting = false;
	}

	@Test
	public void guidedSetupSavesTheBroadbandAccountAndGoesToWifi() throws Exception {
		AppConfig.isInitialSetting = true;
		ActivityController<InitialTPSettingPPPOEActivity> controller =
				Robolectric.buildActivity(InitialTPSettingPPPOEActivity.class).setup().windowFocusChanged(true);
		final InitialTPSettingPPPOEActivity activity = controller.get();
		activity.usernameEdit.setText("051288886666");
		activity.passwordEdit.setText("secret");
		activity.findViewById(ViewIds.pppoeConfirmButton).performClick();
		HostWifi.idleUntil(activity::isFinishing);
		assertEquals("1", router.wan.get("Mode"));
		assertEquals("051288886666", router.wan.get("UserName"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InitialSettingWiFiActivity.class.getName(), next.getComponent().getClassName());
	}
}
