package com.evletra.ztewansetting;

import android.app.Application;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitialSettingActivityTest {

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
	public void carrierProvisioningFinishesOnSuccess() throws Exception {
		final InitialSettingActivity activity = Robolectric.buildActivity(InitialSettingActivity.class).setup().get();
		HostWifi.idleUntil(activity::isFinishing);
		assertEquals(5524, (int) router.codes().get(0));
	}

	@Test
	public void missingCarrierAccountIsReported() throws Exception {
		router.wan.put("UserName", "");
		final InitialSettingActivity activity = Robolectric.buildActivity(InitialSettingActivity.class).setup().get();
		HostWifi.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("电信信息返回错误,请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
