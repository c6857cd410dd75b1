/*
 * Checks the chat-history search. A word's hits are listed newest first, a hit opens the
 * conversation around it in sending order, and a word with no hits leaves the list empty.
 * openSearch builds a three-message chat between 张三 on the phone and 李四 as a peer. The messages
 * are written with waits between them, and then the search screen is opened from the chat's
 * userPhoto.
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

/** E15: the chat history is searched for a word and a hit is shown among its neighbours. */
@RunWith(RobolectricTestRunner.class)
public class ChatLookupActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 and his friend 李四 talk about a walk in the park; 张三's phone opens the history search. */
    private void openSearch() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        // Friendship is set up peer to peer: 李四 asks and 张三 accepts. Then that peer session of 张三
        // is closed before the phone logs in with the same account.
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        phone.until("tap comm_title_right", "\"李四\"");
        phone.until("row friend_main_friend_list 3", "DialogueActivity");
        // seconds apart, as people write: the network stamps its messages to the second, and the
        // phone its own by the server time it got at login, also to the second
        phone.until("peer send 13900000002 13800000001 明天去公园吗", "rows=1");
        // The 2 s and 1 s gaps give the three messages three different second stamps, and the
        // order checks later in the test rely on that.
        phone.act("wait 2000");
        phone.act("type dialogueEditText 好的，几点");
        phone.until("tap dialogueSendText", "rows=2");
        phone.act("wait 1000");
        phone.until("peer send 13900000002 13800000001 早上九点公园门口", "rows=3");
        phone.act("tap userPhoto");
        String screen = phone.act("tap search_chat_history_layout");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ChatLookupActivity"));
    }

    @Test
    public void hitsOfAWordOpenAmongTheirNeighbours() throws Exception {
        openSearch();
        phone.act("type comm_search 公园");
        // After the word is typed, the list is read from the screen returned by tapping
        // tv_search_cancle.
        String screen = phone.act("tap tv_search_cancle");
        assertTrue(screen, screen.contains("chatSearchListView ListView rows=2"));
        // Positions are taken only within the list's part of the screen, so text shown above the
        // list is not mistaken for a hit.
        String hits = screen.substring(screen.indexOf("chatSearchListView"));
        // the newest hit first; the reply without the word is not among them
        assertTrue(hits, hits.indexOf("\"早上九点公园门口\"") < hits.indexOf("\"明天去公园吗\""));
        assertFalse(hits, hits.contains("好的，几点"));

        // With the newest first, row 0 is 早上九点公园门口 and row 1 is the older hit 明天去公园吗. Its detail
        // screen shows the whole conversation around it.
        screen = phone.act("row chatSearchListView 1");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ChatLookupDetailActivity"));
        assertTrue(screen, screen.contains("dialogueNameText TextView \"李四\""));
        int question = screen.indexOf("\"明天去公园吗\"");
        int reply = screen.indexOf("\"好的，几点\"");
        int answer = screen.indexOf("\"早上九点公园门口\"");
        // question >= 0 makes sure the hit itself is shown; the two < checks demand all three
        // messages in sending order, oldest first.
        assertTrue(screen, question >= 0 && question < reply && reply < answer);

        phone.act("back");
        phone.act("type comm_search 电影");
        screen = phone.act("tap tv_search_cancle");
        // 电影 is in none of the three messages, so the list has zero rows.
        assertTrue(screen, screen.contains("chatSearchListView ListView rows=0"));
    }
}
