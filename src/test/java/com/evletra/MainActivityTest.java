package com.evletra;

import android.app.Application;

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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

	private RouterStandIn router;

	@Before
	public void setUp() throws Exception {
		router = new RouterStandIn();
		HostWifi.join(RuntimeEnvironment.getApplication(), router.start());
		AppContext.getInstance().resetState();
		AppContext.getInstance().setAutoLogin(true);
		AppContext.getInstance().setUserName("admin");
	}

	@After
	public void tearDown() {
		router.stop();
	}

	@Test
	public void dashboardLogsInToTheRouter() throws Exception {
		AppContext.getInstance().setPassword("admin");
		final MainActivity_new activity = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		HostWifi.idleUntil(() -> "已登录".equals(activity.loginStatusText.getText().toString()));
		assertEquals("2个已连接", activity.loggedInCountText.getText().toString());
		assertEquals("TPLINK", AppConfig.getRouterBrand());
	}

	@Test
	public void wrongPasswordLeavesTheRouterDetectedButLoggedOut() throws Exception {
		AppContext.getInstance().setPassword("wrong");
		final MainActivity_new activity = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		HostWifi.idleUntil(() -> AppContext.getInstance().isRouterDetected());
		assertFalse(AppContext.getInstance().isLoggedIn());
		assertEquals("未登录", activity.loginStatusText.getText().toString());
	}

	@Test
	public void unreachableRouterShowsNotConnected() throws Exception {
		router.stop();
		final MainActivity_new activity = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		HostWifi.idleUntil(() -> "未连接".equals(activity.loginStatusText.getText().toString()));
		assertFalse(AppContext.getInstance().isRouterDetected());
	}
}
