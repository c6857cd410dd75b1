package com.evletra.ztewansetting;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.evletra.MainActivity_new;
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
public class InitialSettingLoginTest {

	private RouterStandIn router;

	@Before
	public void setUp() throws Exception {
		router = new RouterStandIn();
		HostWifi.join(RuntimeEnvironment.getApplication(), router.start());
		AppContext.getInstance().resetState();
		AppContext.getInstance().setAutoLogin(true);
		AppContext.getInstance().setUserName(null);
		AppContext.getInstance().setPassword(null);
	}

	@After
	public void tearDown() {
		router.stop();
	}

	@Test
	public void enteredAdminAccountLogsTheDashboardIn() throws Exception {
		final MainActivity_new home = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		InitialSettingLogin login = Robolectric.buildActivity(InitialSettingLogin.class).setup().get();
		((EditText) login.findViewById(ViewIds.loginUserNameInput)).setText("admin");
		((EditText) login.findViewById(ViewIds.loginPasswordInput)).setText("admin");
		login.findViewById(ViewIds.nextButton).performClick();
		final TextView status = (TextView) home.findViewById(ViewIds.loginStatusText);
		HostWifi.idleUntil(() -> "已登录".equals(status.getText().toString()));
		assertEquals("admin", RuntimeEnvironment.getApplication().getSharedPreferences("router_helper", 0)
				.getString("password", null));
	}
}
