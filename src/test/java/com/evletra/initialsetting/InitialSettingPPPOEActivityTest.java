package com.evletra.initialsetting;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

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
public class InitialSettingPPPOEActivityTest {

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
	public void currentWanSettingIsShownAndChangedToStatic() throws Exception {
		final InitialSettingPPPOEActivity activity = Robolectric.buildActivity(InitialSettingPPPOEActivity.class)
				.setup().windowFocusChanged(true).get();
		HostWifi.idleUntil(() -> "02012345678".equals(activity.pppoeAccountInput.getText().toString()));
		assertEquals(1, activity.selectedType);
		Message pick = activity.messageHandler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putInt("selIndex", 2);
		pick.setData(data);
		pick.sendToTarget();
		HostWifi.idleUntil(() -> activity.selectedType == 2);
		activity.staticIpInput.setText("192.168.10.20");
		activity.staticMaskInput.setText("255.255.255.0");
		activity.staticGatewayInput.setText("192.168.10.1");
		activity.staticDns1Input.setText("114.114.114.114");
		activity.findViewById(ViewIds.action_button).performClick();
		HostWifi.idleUntil(activity::isFinishing);
		assertEquals("2", router.wan.get("Mode"));
		assertEquals("192.168.10.20", router.wan.get("IP"));
	}
}
