/*
 * Checks the favourites list: a picture received in a chat is collected from the viewer, then
 * opened from the list, forwarded to the friend and removed. openFavourites writes a 320 x 240
 * JPEG to a temp file and has 李四 send it to 张三 while 张三 is offline. It then logs the phone in,
 * collects the picture from its viewer and backs out to open the favourites from the bottom menu.
 * The test works only through that list, checking the viewer's menu, the friend's inbox for the
 * forwarded file, and the list's row count before and after removal.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E16: the favourites: a collected picture is opened, forwarded and taken off the list. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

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
     * 李四 sends his friend 张三 a picture; 张三 logs in on the phone, collects it in the chat and
     * opens his favourites from the bottom menu.
     */
    private void openFavourites() throws Exception {
        File picture = File.createTempFile("photo", ".jpg");
        picture.deleteOnExit();
        // ImageIO encodes a new, all-black 320 x 240 RGB image as JPEG into the temp file, which
        // the peer sends below.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        // 张三's peer session ends before the picture is sent, so the picture reaches him while he
        // is offline and is there when the phone logs in.
        phone.act("peer logout 13800000001");
        phone.act("peer sendfile 13900000002 13800000001 " + picture.getPath());
        phone.logIn("13800000001", "abc12345");
        phone.until("tap comm_title_right", "\"李四\"");
        phone.until("row friend_main_friend_list 3", "dialogueReceiveItemImage");
        // the picture is downloaded from the file space; the menu shows once it is there
        String screen = phone.until("tap dialogueReceiveItemImage", "btn_more");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ImageListViewActivity"));
        assertTrue(screen, screen.contains("btn_more TextView \"更多\""));
        phone.act("tap btn_more");
        phone.act("tap 收藏");
        // Three backs, one for each screen opened since login (the viewer, the chat and the
        // contact list), return to the screen with guide_bottom_menu.
        phone.act("back");
        phone.act("back");
        phone.act("back");
        phone.act("tap guide_bottom_menu");
        screen = phone.act("tap guide_bottom_menu_collection");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.CollectionActivity"));
        phone.inbox("13900000002");
    }

    @Test
    public void favouriteIsOpenedForwardedAndRemoved() throws Exception {
        openFavourites();
        String screen = phone.screen();
        // Exactly one row, the collected picture, with its sender 李四 shown as user_name.
        assertTrue(screen, screen.contains("collectionListView ListView rows=1"));
        assertTrue(screen, screen.contains("user_name TextView \"李四\""));

        // a favourite opens in the viewer, whose menu has no entry to collect it again
        screen = phone.until("row collectionListView 0", "btn_more");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ImageListViewActivity"));
        screen = phone.act("tap btn_more");
        assertTrue(screen, screen.contains("popup_panel1 TextView \"转发\""));
        assertFalse(screen, screen.contains("\"收藏\""));
        phone.act("back");
        phone.act("back");

        // forwarded from the list, it is sent without asking to collect it
        phone.act("longrow collectionListView 0");
        phone.act("tap 转发");
        phone.act("row share_friend_list 2");
        screen = phone.until("tap btn_share_send", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 分享成功"));
        String got = phone.inbox("13900000002");
        // The forward arrives as a file message, so only its file_type is checked, not the
        // picture's bytes.
        assertTrue(got, got.contains("\"file_type\":\"jpg\""));

        phone.act("tap guide_bottom_menu");
        phone.act("tap guide_bottom_menu_collection");
        phone.act("longrow collectionListView 0");
        // Removing refreshes the open list to zero rows. Reopening it from the bottom menu
        // afterwards shows the removal was kept and not only taken off the screen.
        screen = phone.act("tap 取消收藏");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.CollectionActivity"));
        assertTrue(screen, screen.contains("collectionListView ListView rows=0"));
        phone.act("back");
        screen = phone.act("tap guide_bottom_menu_collection");
        assertTrue(screen, screen.contains("collectionListView ListView rows=0"));
    }
}
