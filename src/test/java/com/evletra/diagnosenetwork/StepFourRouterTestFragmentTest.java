package com.evletra.diagnosenetwork;

import android.app.Application;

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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepFourRouterTestFragmentTest {

	private RouterStandIn router;

	@Before
	public void setUp() throws Exception {
		router = new RouterStandIn();
		HostWifi.join(RuntimeEnvironment.getApplication(), router.start());
		AppConfig.setRouterInfo(null);
		AppContext.getInstance().resetState();
		AppContext.getInstance().setAutoLogin(true);
		AppContext.getInstance().setUserName("admin");
		AppContext.getInstance().setPassword("admin");
	}

	@After
	public void tearDown() {
		router.stop();
	}

	/** Sites unreachable: the router test page detects the router and checks it. */
	private StepFourRouterTestFragment routerTest() {
		DiagnoseNetworkActivity activity = Robolectric.buildActivity(DiagnoseNetworkActivity.class).setup().get();
		activity.onSiteCheckResult(false);
		activity.getSupportFragmentManager().executePendingTransactions();
		return (StepFourRouterTestFragment) activity.getSupportFragmentManager()
				.findFragmentById(ViewIds.fragment_container);
	}

	@Test
	public void healthyRouterGetsTheBandwidthRuleOfThisPhone() throws Exception {
		final StepFourRouterTestFragment fragment = routerTest();
		HostWifi.idleUntil(() -> router.codes().contains(1405));
		RouterStandIn.Received rule = router.received.get(router.received.size() - 1);
		assertEquals("2", rule.params.get("StartIP"));
		assertEquals("254", rule.params.get("EndIP"));
		assertEquals("20", rule.params.get("BandWidth"));
		assertEquals("路由器网线、拨号和外网连接正常", fragment.statusText.getText().toString());
	}

	@Test
	public void unpluggedWanCableIsReported() throws Exception {
		router.wanLink = false;
		final StepFourRouterTestFragment fragment = routerTest();
		HostWifi.idleUntil(() -> "路由器WAN口网线未连接".equals(fragment.statusText.getText().toString()));
		assertFalse(router.codes().contains(1405));
	}
}
