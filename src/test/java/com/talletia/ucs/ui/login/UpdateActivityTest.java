/*
 * Checks app updates offered at login and from the home screen's check. publish writes a small
 * package file, announces it as a release on the platform, and returns the file. installs waits
 * for the app's install intent and compares the downloaded file with the published one byte for
 * byte. Each test registers the same account in setup, publishes one or more versions, then logs
 * in or taps the home screen's update entry.
 */
package com.talletia.ucs.ui.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seeyou.host.Device;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Updates of the app, offered as the user logs in (A11) or checks on the home screen (B6). */
@RunWith(RobolectricTestRunner.class)
// the phone's storage card is in from the app's start, and the update is downloaded to it
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateActivityTest {

    /**
     * A new instance per test method gives each test its own phone.
     */
    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
        // Every test logs in with this account, so it is registered in setup.
        phone.act("peer register 13800000001 abc12345 张三");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** The platform publishes version of the app; the returned file is the one published. */
    private File publish(String version, String kind, String notes) throws Exception {
        // The file's content holds the version, so packages published with different versions have
        // different bytes for installs to tell apart.
        File apk = File.createTempFile("seeyou-" + version, ".apk");
        Files.write(apk.toPath(), ("seeyou " + version).getBytes("UTF-8"));
        // The kind, optional or forced, decides whether the login can go on without updating, as
        // the tests below show.
        phone.act("release " + version + " " + kind + " " + apk + " " + notes);
        return apk;
    }

    /** Waits until the app hands the downloaded package to the installer, and checks it is the published one. */
    private void installs(File published) throws Exception {
        // Polls in 100 ms steps, up to about 10 s, until the app has sent its first intent to
        // another app.
        for (int i = 0; i < 100 && phone.sentToOtherApps().isEmpty(); i++) {
            phone.act("wait 100");
        }
        // The last intent sent is taken as the installer's.
        Intent install = phone.sentToOtherApps().get(phone.sentToOtherApps().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points to must hold exactly the published bytes.
        assertArrayEquals(Files.readAllBytes(published.toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** A11: an optional update found as the user logs in can be left for later. */
    @Test
    public void optionalUpdateCanBeSkippedToGoOnLoggingIn() throws Exception {
        publish("2.0", "optional", "新增视频美颜");
        String screen = phone.logIn("13800000001", "abc12345");
        assertTrue(screen, screen.contains("tv_message TextView \"新增视频美颜\""));
        // The optional update shows its notes along with an update-now button.
        assertTrue(screen, screen.contains("btn_ok Button \"立即更新\""));
        screen = phone.until("tap btn_continue_login", "GuideActivity");
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
    }

    /** A11: a forced update leaves no way on but to download it from the file space and install it. */
    @Test
    public void forcedUpdateIsDownloadedAndInstalled() throws Exception {
        File published = publish("2.1", "forced", "必须更新才能继续使用");
        String screen = phone.logIn("13800000001", "abc12345");
        assertTrue(screen, screen.contains("tv_message TextView \"必须更新才能继续使用\""));
        // A forced update offers no button to go on logging in.
        assertFalse(screen, screen.contains("btn_continue_login"));
        phone.act("tap btn_ok");
        installs(published);
    }

    /**
     * B6: the home screen's check finds no newer version than the phone's, then, once one is
     * published, tips it, downloads it and opens the installer.
     */
    @Test
    public void homeScreenCheckDownloadsANewVersion() throws Exception {
        phone.logIn("13800000001", "abc12345");
        publish("0.9", "optional", "旧版本");
        String screen = phone.until("tap guide_update", "-- toast");
        // 0.9 is not newer than the installed app, so the check reports that it is up to date.
        assertTrue(screen, screen.contains("-- toast: 已是最新版本"));
        File published = publish("2.0", "optional", "新增视频美颜");
        // With 2.0 published, the same check shows a tip with the release notes.
        screen = phone.until("tap guide_update", "comm_dialog_positive_button");
        assertTrue(screen, screen.contains("TextView \"新增视频美颜\""));
        phone.act("tap comm_dialog_positive_button");
        installs(published);
    }

    /** B6: a cancelled tip is offered again at the next check; without a network the check fails. */
    @Test
    public void cancelledTipComesBackAndOfflineCheckFails() throws Exception {
        phone.logIn("13800000001", "abc12345");
        publish("2.0", "optional", "新增视频美颜");
        phone.until("tap guide_update", "comm_dialog_negative_button");
        phone.act("tap comm_dialog_negative_button");
        // After the tip is cancelled, the next check shows the same tip again.
        String screen = phone.until("tap guide_update", "comm_dialog_negative_button");
        assertTrue(screen, screen.contains("TextView \"新增视频美颜\""));
        phone.act("tap comm_dialog_negative_button");
        phone.act("network off");
        // With the network off, the check ends with a failure toast.
        screen = phone.until("tap guide_update", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 检查更新失败"));
    }
}
