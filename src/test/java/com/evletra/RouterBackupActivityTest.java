package com.evletra;

import android.app.Application;
import android.widget.EditText;

import com.evletra.core.AppContext;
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
public class RouterBackupActivityTest {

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
	public void newBackupIsMadeOnTheRouterAndListed() throws Exception {
		final RouterBackupActivity activity = Robolectric.buildActivity(RouterBackupActivity.class).setup().get();
		activity.btn_setting(null);
		((EditText) activity.backupDialog.findViewById(ViewIds.backup_name_input)).setText("周末备份");
		activity.backupDialog.findViewById(ViewIds.backup_ok).performClick();
		HostWifi.idleUntil(() -> activity.backupFiles.size() == 1);
		assertTrue(router.backups.containsKey("周末备份"));
		assertEquals(1, activity.getSharedPreferences(DeviceInfo.getPreferencesName(), 0).getInt("FILECOUNT", 0));
		assertEquals("周末备份", ((BackupFile) activity.backupFiles.get(0)).fileName);
	}
}
