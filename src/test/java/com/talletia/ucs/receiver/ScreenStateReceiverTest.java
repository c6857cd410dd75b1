/*
 * Tests the screen-off and unlock handling. It logs in, turns the screen off, waits, and turns the
 * screen on again. Throughout, it reads the native calls that the harness records in
 * ShadowOcxNative.calls.
 */
package com.talletia.ucs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.seeyou.host.ShadowOcxNative;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateReceiverTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** J3: while the screen is off the session is kept alive; unlocking subscribes to the friends again. */
    @Test
    public void screenOffKeepsTheSessionAliveAndUnlockResubscribes() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("screen off");
        // the first keep-alive goes 10 s after the screen went off
        phone.act("wait 10500");
        // The recorded call list is the failure message, so a missing keep-alive shows what was
        // called instead.
        assertTrue(ShadowOcxNative.calls.toString(), ShadowOcxNative.calls.contains("jni_bIMSDispUICmdMethod 22"));
        // Subscribe calls are counted before unlocking, because the shared list already holds
        // those made at login.
        int subscribed = Collections.frequency(ShadowOcxNative.calls, "jni_bIMSSubscribeOneRLS");
        phone.act("screen on");
        // Exactly one more subscribe call must come from the unlock: for example, 3 before means 4
        // after.
        assertEquals(subscribed + 1, Collections.frequency(ShadowOcxNative.calls, "jni_bIMSSubscribeOneRLS"));
    }
}
