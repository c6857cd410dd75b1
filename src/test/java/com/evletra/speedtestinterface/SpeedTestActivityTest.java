package com.evletra.speedtestinterface;

import android.app.Application;

import com.evletra.ViewIds;
import com.evletra.host.HostWifi;
import com.evletra.host.RouterStandIn;
import com.evletra.scan.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedTestActivityTest {

	private RouterStandIn server;

	@Before
	public void setUp() throws Exception {
		server = new RouterStandIn();
		String address = server.start();
		HostWifi.join(RuntimeEnvironment.getApplication(), address);
		RuntimeEnvironment.getApplication().getSharedPreferences(DeviceInfo.getPreferencesName(), 0).edit()
				.putString("speedtest_server", "http://" + address + "/speedtest").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void speedTestShowsDownloadAndUpload() throws Exception {
		final SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
		activity.findViewById(ViewIds.startTestButton).performClick();
		HostWifi.idleUntil(() -> activity.finished);
		assertEquals("测速完成", activity.resultText.getText().toString());
		assertTrue(activity.downloadSpeedText.getText().toString().endsWith("KB/s"));
		assertEquals("127.0.0.1", activity.serverText.getText().toString());
	}
}
