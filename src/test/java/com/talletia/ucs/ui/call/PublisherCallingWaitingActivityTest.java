package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublisherCallingWaitingActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 logs in on the phone; 客服 is the public service's account. */
    private void logIn() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 客服");
        phone.logIn("13800000001", "abc12345");
    }

    /** F4: the service's queue hands the call to its free agent, whose answer opens the video call. */
    @Test
    public void freeAgentTakesTheCall() throws Exception {
        logIn();
        phone.act("peer login 13800000002 abc12345");
        String screen = phone.until("start com.talletia.ucs.ui.call.PublisherCallingWaitingActivity userUri=80000002 callType=2",
                "PublisherCallingWaitingActivity");
        assertTrue(screen, screen.contains("calling_cancel_btn Button \"挂断\""));
        screen = phone.until("peer answer 13800000002", "VideoDisplayActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.VideoDisplayActivity"));
    }

    /** With no agent free the customer waits until cancelling, which leaves the queue. */
    @Test
    public void withoutAFreeAgentTheCustomerWaitsAndCancels() throws Exception {
        logIn();
        String screen = phone.act("start com.talletia.ucs.ui.call.PublisherCallingWaitingActivity userUri=80000002 callType=2");
        screen = phone.act("wait 1500");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.PublisherCallingWaitingActivity"));
        assertTrue(screen, screen.contains("calling_call_hint TextView \"正在等待对方接受视频呼叫\""));
        screen = phone.act("tap calling_cancel_btn");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
    }
}
