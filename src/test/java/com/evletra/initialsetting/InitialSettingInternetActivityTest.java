package com.evletra.initialsetting;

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

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitialSettingInternetActivityTest {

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
	public void routerWithoutInternetShowsTheCauses() throws Exception {
		router.internet = false;
		final InitialSettingInternetActivity activity = Robolectric.buildActivity(InitialSettingInternetActivity.class)
				.setup().get();
		idleMainLooper(15, TimeUnit.SECONDS);
		HostWifi.idleUntil(() -> "网络连接异常".equals(activity.statusTitle.getText().toString()));
		assertEquals(1020, (int) router.codes().get(0));
	}
}
