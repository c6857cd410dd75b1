/*
 * Drives the app on a simulated phone through one story: a friend's picture arrives in a chat,
 * opens in the image viewer, and its more menu is used to add it to favourites, save it to storage
 * and forward it. openReceivedPicture sets up the accounts and the friendship with peer commands,
 * sends a generated JPEG while the phone's user is logged out, then logs in on the phone and walks
 * to the picture. The test then uses the menu three times, comparing the saved bytes with those
 * sent and checking the forwarded message and the favourites list.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E11: a picture received in a chat is collected, saved to the phone and forwarded. */
@RunWith(RobolectricTestRunner.class)
public class ImageListViewActivityTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own phone,
     * launched in startApp and shut down in stopApp.
     */
    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 李四 sends his friend 张三 a picture; 张三 logs in on the phone and opens it in the chat. */
    private byte[] openReceivedPicture() throws Exception {
        // A real 320 by 240 JPEG is written to a temp file so its bytes can later be compared byte
        // for byte with the copy saved on the phone; deleteOnExit removes it when the JVM ends.
        File picture = File.createTempFile("photo", ".jpg");
        picture.deleteOnExit();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Both accounts are logged in so one can ask and the other accept the friendship, and the
        // phone's user is logged out again before the file is sent.
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        phone.act("peer logout 13800000001");
        phone.act("peer sendfile 13900000002 13800000001 " + picture.getPath());
        // The phone login comes only after the send, so the picture is waiting in the chat when
        // the user opens it.
        phone.logIn("13800000001", "abc12345");
        phone.until("tap comm_title_right", "\"李四\"");
        // Row index 3 is fixed and must match where the friend's entry sits in the friends list.
        phone.until("row friend_main_friend_list 3", "dialogueReceiveItemImage");
        // the picture is downloaded from the file space; the menu shows once it is there
        String screen = phone.until("tap dialogueReceiveItemImage", "btn_more");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ImageListViewActivity"));
        assertTrue(screen, screen.contains("btn_more TextView \"更多\""));
        phone.inbox("13900000002");
        // The bytes of the file that was sent are returned for the comparison with the saved copy.
        return Files.readAllBytes(picture.toPath());
    }

    @Test
    public void receivedPictureIsCollectedSavedAndForwarded() throws Exception {
        byte[] sent = openReceivedPicture();
        phone.act("tap btn_more");
        String screen = phone.act("tap 收藏");
        assertTrue(screen, screen.contains("-- toast: 收藏成功"));

        phone.act("tap btn_more");
        screen = phone.act("tap 保存到手机");
        // The folder is cut from the toast line: the text after the prefix, up to the end of that
        // line, trimmed; a toast line with the prefix and "/sdcard/x" followed by further screen
        // lines yields the folder "/sdcard/x".
        int at = screen.indexOf("-- toast: 已保存到");
        assertTrue(screen, at >= 0);
        File folder = new File(screen.substring(at + "-- toast: 已保存到".length()).split("\n")[0].trim());
        // Exactly one .jpg file must be in that folder; if the folder does not exist, listFiles
        // returns null and the test fails with an exception instead of an assertion.
        File[] saved = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertArrayEquals(sent, Files.readAllBytes(saved[0].toPath()));

        phone.act("tap btn_more");
        screen = phone.act("tap 转发");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.FileShareActivity"));
        // Row 2 of the share list is expected to be the friend.
        phone.act("row share_friend_list 2");
        phone.act("tap btn_share_send");
        // Declining to keep a favourite copy completes the share, and the screen is checked once a
        // toast appears.
        screen = phone.until("tap 不收藏", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 分享成功"));
        String got = phone.inbox("13900000002");
        assertTrue(got, got.contains("\"file_type\":\"jpg\""));

        // the viewer closed for the share screen: the chat is back; the picture is a favourite
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.DialogueActivity"));
        // Two backs and the bottom menu lead to the favourites list, which must hold exactly one
        // row showing the sender's name.
        phone.act("back");
        phone.act("back");
        phone.act("tap guide_bottom_menu");
        screen = phone.act("tap guide_bottom_menu_collection");
        assertTrue(screen, screen.contains("collectionListView ListView rows=1"));
        assertTrue(screen, screen.contains("user_name TextView \"李四\""));
    }
}
