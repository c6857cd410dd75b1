/*
 * Tests the store of recorded user actions. After login it reads the current user's id from the
 * session. Through the application's SDK manager, it checks that actions were stored, and later
 * that the list is empty once the report has gone.
 */
package com.talletia.ucs.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.service.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the user's recorded actions go to the platform's statistics and are then forgotten on the phone. */
@RunWith(RobolectricTestRunner.class)
public class UserBehaviourServiceTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void recordedActionsAreReportedAndForgotten() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        // The id is read right after login, while the session holds this user, and both checks
        // list actions for it.
        String userId = SessionManager.currentUser.getUserId();
        // the login itself is recorded
        phone.act("wait 1000");
        // Non-empty means at least one action was stored for this user by this point.
        assertFalse(UCSApplication.getInstance().getSdkManager().listUserBehaviours(userId).isEmpty());
        // the first report goes 30 s after the login; the platform's yes deletes what it got
        phone.act("wait 31000");
        // Together with the earlier second, 32 s have passed since login, beyond the 30 s report
        // delay, so an empty list means the acknowledged actions were deleted.
        assertTrue(UCSApplication.getInstance().getSdkManager().listUserBehaviours(userId).isEmpty());
    }
}
