/*
 * Checks the video call a follower places to a public service, which goes through the service's
 * queue. While the agent is busy, the phone shows the customer's place in line and calls the agent
 * once the agent is free. With no agent online, the service's video plays until the customer
 * cancels. The @Before step registers both accounts, and each test sets the agent's state through
 * peer commands. Only then does openChat log the phone in and open the service's chat, so the
 * queue, or the absence of an agent, is in place when the call button is tapped.
 */
package com.talletia.ucs.ui.call;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import java.io.File;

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
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13800000002 abc12345 客服");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三, who follows the public service 客服, logs in on the phone and opens its chat. */
    private void openChat() throws Exception {
        // Makes 张三 a follower of the service before his login, so that the service is listed among
        // his contacts for the next two steps to open.
        phone.act("peer publisher 13800000002 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.until("tap comm_title_right", "\"客服\"");
        phone.until("row friend_main_friend_list 3", "PublicDialogueActivity");
    }

    /**
     * F4: while the service's agent is busy with 李四 and 王五 waits, the customer is told his
     * place in the queue; once the agent is free he calls it, and its answer opens the video call.
     */
    @Test
    public void queuedCustomerCallsTheAgentOnceFree() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13900000004 abc12345 王五");
        for (String account : new String[] {"13800000002", "13900000002", "13900000004"}) {
            phone.act("peer login " + account + " abc12345");
        }
        // Two check-ins make the agent busy with 李四 and put 王五 in the queue. The phone's call is
        // then one place behind, and the screen says one person is ahead.
        phone.act("peer checkin 13900000002 13800000002");
        phone.act("peer checkin 13900000004 13800000002");
        openChat();
        String screen = phone.until("tap dialogue_videocall_icon", "前面还有1人");
        assertTrue(screen, screen.contains("calling_name TextView \"正在排队，前面还有1人\""));
        // 李四 is done: the agent takes 王五, and the queue is asked again every 5 s
        screen = phone.until("peer checkout 13900000002 13800000002", "前面还有0人");
        assertTrue(screen, screen.contains("calling_name TextView \"正在排队，前面还有0人\""));
        phone.act("peer checkout 13900000004 13800000002");
        // Polls in 100 ms steps, at most 100 times, so it waits up to 10 s, which covers two
        // rounds of the 5 s queue query. The checkout frees the agent, but the call only comes on
        // a later query, so a single short wait could miss it.
        for (int i = 0; i < 100 && !phone.inbox("13800000002").contains("video call from 80000001"); i++) {
            phone.act("wait 100");
        }
        screen = phone.until("peer answer 13800000002", "VideoDisplayActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.call.VideoDisplayActivity"));
    }

    /** With no agent there the service's video plays, until the customer cancels and leaves the queue. */
    @Test
    public void withoutAnAgentTheServicesVideoPlays() throws Exception {
        phone.act("peer login 13800000002 abc12345");
        // The temp file's path is handed to the peer as the service's video; the test never reads
        // or writes its content.
        phone.act("peer video 13800000002 " + File.createTempFile("welcome", ".mp4"));
        openChat();
        // The agent logs out after the chat is already open, so the call placed next finds nobody
        // online.
        phone.act("peer logout 13800000002");
        String screen = phone.until("tap dialogue_videocall_icon", "客服暂时不在线");
        assertTrue(screen, screen.contains("surfaceView SurfaceView"));
        assertTrue(screen, screen.contains("calling_call_hint TextView \"客服暂时不在线，请稍后再呼叫\""));
        // Cancelling returns directly to the service's chat the call was placed from.
        screen = phone.act("tap calling_cancel_btn");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.PublicDialogueActivity"));
    }
}
