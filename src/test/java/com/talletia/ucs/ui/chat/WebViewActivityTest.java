/*
 * Opens a news item pushed by a public account in the web view, checks the URL that was actually
 * loaded, then opens and cancels the share dialog and returns to the account's chat. The setup
 * repeats openPublicChat from PublicDialogueActivityTest; the loaded URL is read through
 * Robolectric's shadow of the WebView found on the top activity.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.seeyou.host.Device;
import com.seeyou.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** E12: a news item pushed by a public account is read in the web view and shared. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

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
        phone.act("peer publisher 13700000003 13800000001");
        phone.logIn("13800000001", "abc12345");
        String screen = phone.until("tap comm_title_right", "\"健康频道\"");
        assertTrue(screen, screen.contains("friend_main_item_name TextView \"健康频道\""));
        return phone.until("row friend_main_friend_list 3", "PublicDialogueActivity");
    }

    @Test
    public void newsOpensInTheWebViewForTheUser() throws Exception {
        openPublicChat();
        // The pushed link ends with an empty user parameter, which the app fills in when opening
        // it.
        phone.until("peer news 13700000003 http://127.0.0.1/news/1?user= 秋季养生指南", "newsTitle");
        String screen = phone.act("tap dialogueNewsInfoLayout");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.WebViewActivity"));
        // the page is asked for with the reader's address added to the link
        WebView page = (WebView) phone.top().findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/news/1?user=sip:80000002@ims.example",
                Shadows.shadowOf(page).getLastLoadedUrl());

        screen = phone.act("tap news_shared");
        assertTrue(screen, screen.contains("-- dialog ShareDialog"));
        screen = phone.act("tap share_with_cancel_btn");
        // Cancelling must close the dialog, leaving no dialog line in the dump.
        assertFalse(screen, screen.contains("-- dialog"));
        // The return button goes back to the public account's chat.
        screen = phone.act("tap about_return");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.PublicDialogueActivity"));
    }
}
