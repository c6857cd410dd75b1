package com.evletra.ztewansetting;

import android.app.Application;
import android.widget.EditText;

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
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitialSettingNextActivityTest {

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

	private InitialSettingNextActivity enter(String password, String confirm) {
		InitialSettingNextActivity activity = Robolectric.buildActivity(InitialSettingNextActivity.class).setup().get();
		((EditText) activity.findViewById(ViewIds.newPasswordInput)).setText(password);
		((EditText) activity.findViewById(ViewIds.confirmPasswordInput)).setText(confirm);
		activity.findViewById(ViewIds.nextButton).performClick();
		return activity;
	}

	@Test
	public void newWifiPasswordIsSetOnTheRouter() throws Exception {
		final InitialSettingNextActivity activity = enter("abcd1234", "abcd1234");
		HostWifi.idleUntil(activity::isFinishing);
		assertEquals("abcd1234", router.wifiKey);
	}

	@Test
	public void mismatchedPasswordsAreNotSent() throws Exception {
		enter("abcd1234", "abcd12345");
		Thread.sleep(200);
		assertFalse(router.codes().contains(1141));
	}
}
