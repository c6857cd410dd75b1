/*
 * Covers the member picker that adds a friend to a conference. openPicker makes a friend for the
 * phone's user and starts InvitedConfMemberActivity from the top activity, passing the members
 * already chosen in selectedConfMembers. The picker hands the picked friend back through its
 * result intent, and refuses the pick once three members are already chosen.
 */
package com.talletia.ucs.ui.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seeyou.host.Device;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test on its own Device, launched in startApp and shut down in stopApp.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitedConfMemberActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /**
     * 张三 logs in with 李四 as a friend and opens the member picker with the conference's members
     * chosen so far, as the conference screen's 邀请成员 opens it.
     */
    private String openPicker(String... chosen) throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 李四");
        phone.act("peer login 13800000002 abc12345");
        phone.logIn("13800000001", "abc12345");
        // Verification is off, so the request alone makes 李四 a friend. The wait gives it time to
        // arrive before the picker is opened.
        phone.act("peer add 13800000002 13800000001 我是李四");
        phone.act("wait 300");
        // The picker is started the way the conference screen opens it, with a list of ids already
        // chosen. The list is empty when no ids are passed.
        phone.top().startActivity(new Intent(phone.top(), InvitedConfMemberActivity.class)
                .putStringArrayListExtra("selectedConfMembers", new ArrayList<String>(Arrays.asList(chosen))));
        return phone.until("wait 100", "\"李四\"");
    }

    /** F8: a friend picked from the list is handed back to the conference as a new member. */
    @Test
    public void pickedFriendIsHandedBack() throws Exception {
        String screen = openPicker();
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.pop.InvitedConfMemberActivity"));
        // The picker is kept before the tap because the tap finishes it and GuideActivity becomes
        // the top activity.
        Activity picker = phone.top();
        screen = phone.act("tap friend_iv_check");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("80000002", result.getStringExtra("userId"));
        // getIntExtra returns 0 when addFlag is absent, so the check fails unless the picker set
        // the flag to 2.
        assertEquals(2, result.getIntExtra("addFlag", 0));
    }

    /** A conference takes three invited members at most. */
    @Test
    public void fourthMemberIsRefused() throws Exception {
        // Three ids are already chosen, so picking 李四 would be a fourth member. The picker shows
        // 会议人数已达上限 and stays open.
        openPicker("80000007", "80000008", "80000009");
        String screen = phone.act("tap friend_iv_check");
        assertTrue(screen, screen.contains("-- toast: 会议人数已达上限"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.pop.InvitedConfMemberActivity"));
    }
}
