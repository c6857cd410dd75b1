/*
 * Checks the chat screen of a public account that the user follows: it has no text input and no
 * voice-call button, shows a text message and a pushed news item as list rows, and raises no
 * notification for them while it is open. A second test has the account push two news items before
 * the user follows it and expects both on opening, in the order they were pushed. Both tests set
 * up the accounts with peer commands and reach the chat through openPublicChat, which returns the
 * screen text once the public chat shows.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E13: a public account that the user follows talks to him and pushes news. */
@RunWith(RobolectricTestRunner.class)
public class PublicDialogueActivityTest {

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
     * 张三 follows the public account 健康频道; he logs in on the phone and opens its chat from the
     * friends list.
     */
    private String openPublicChat() throws Exception {
        phone.act("peer register 13700000003 abc12345 健康频道");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13700000003 abc12345");
        // The publisher command makes the user a follower of the account; the phone login comes
        // only afterwards.
        phone.act("peer publisher 13700000003 13800000001");
        phone.logIn("13800000001", "abc12345");
        String screen = phone.until("tap comm_title_right", "\"健康频道\"");
        assertTrue(screen, screen.contains("friend_main_item_name TextView \"健康频道\""));
        // Row index 3 is fixed and must match where the public account sits in the friends list.
        return phone.until("row friend_main_friend_list 3", "PublicDialogueActivity");
    }

    @Test
    public void publicAccountTalksAndPushesNews() throws Exception {
        String screen = openPublicChat();
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.PublicDialogueActivity"));
        assertTrue(screen, screen.contains("dialogueNameText TextView \"健康频道\""));
        // a public account is not written to, nor called by voice
        assertFalse(screen, screen.contains("dialogueEditText"));
        assertFalse(screen, screen.contains("dialogue_audiocall_icon"));

        // Each push is checked by the list's row count: one row after the text message, two after
        // the news item.
        screen = phone.until("peer send 13700000003 13800000001 欢迎收看健康频道", "rows=1");
        assertTrue(screen, screen.contains("dialogueReceiveItemMessage TextView \"欢迎收看健康频道\""));
        // The news link ends with an empty user parameter; WebViewActivityTest checks what the app
        // appends there.
        screen = phone.until("peer news 13700000003 http://127.0.0.1/news/1?user= 秋季养生指南", "rows=2");
        assertTrue(screen, screen.contains("newsTitle TextView \"秋季养生指南\""));
        assertFalse(screen, screen.contains("-- notification"));
    }

    /** The news that the account pushed before the user followed it come as its history on opening. */
    @Test
    public void earlierNewsAreTheHistory() throws Exception {
        // openPublicChat registers and logs in the account again; the test expects that repeat to
        // leave the two earlier pushes in place.
        phone.act("peer register 13700000003 abc12345 健康频道");
        phone.act("peer login 13700000003 abc12345");
        phone.act("peer news 13700000003 http://127.0.0.1/news/1 秋季养生指南");
        phone.act("peer news 13700000003 http://127.0.0.1/news/2 冬季进补常识");
        openPublicChat();
        String screen = phone.until("wait 100", "rows=2");
        assertTrue(screen, screen.contains("newsTitle TextView \"秋季养生指南\""));
        // The first pushed title must come before the second in the screen dump, so the history
        // keeps push order.
        assertTrue(screen, screen.indexOf("newsTitle TextView \"秋季养生指南\"")
                < screen.indexOf("newsTitle TextView \"冬季进补常识\""));
    }
}
