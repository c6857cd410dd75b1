/*
 * Robolectric test of configuration backup. An empty backup name must be refused with a toast, and
 * a named backup must be created and listed. Restoring the first listed backup must report success
 * together with a router restart.
 */
package com.evletra;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RouterBackupActivityTest {

	private final Device phone = new Device();

	@Before
	public void startApp() throws Exception {
		phone.launch("router");
	}

	@After
	public void stopApp() {
		phone.shutDown();
	}

	@Test
	public void backupIsMadeOnTheRouterAndRestored() throws Exception {
		phone.adminLogIn("admin", "admin");
		phone.act("tap routerEntry");
		phone.act("tap routerInfoLayout");
		phone.act("tap 配置备份");
		phone.act("tap 新建");
		// Typing nothing leaves the name empty, which the OK button must refuse with a prompt
		// toast.
		phone.act("type backup_name_input");
		assertTrue(phone.act("tap backup_ok").contains("-- toast: 请输入备份名称"));
		phone.act("type backup_name_input 周末备份");
		String screen = phone.until("tap backup_ok", "-- toast");
		assertTrue(screen, screen.contains("-- toast: 备份成功"));
		assertTrue(screen, screen.contains("text1 TextView \"周末备份\""));
		phone.act("row backup_list 0");
		screen = phone.until("tap 恢复", "-- toast");
		assertTrue(screen, screen.contains("-- toast: 恢复成功，路由器正在重启"));
	}
}
