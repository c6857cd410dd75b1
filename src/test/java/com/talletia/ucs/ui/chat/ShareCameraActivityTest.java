/*
 * Covers the share camera, opened from the bottom menu after the phone's user and a friend are set
 * up with peer commands: one test takes a photo and shares it, the other switches to video,
 * records, stops and shares. Both finish through sendToFriend, which first sends with nobody
 * chosen and expects a prompt, then picks the friend and declines a favourite copy. The friend's
 * inbox must then hold a message whose file type is jpg or mp4.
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

/** E17: a photo or a video taken with the share camera is sent to a friend. */
@RunWith(RobolectricTestRunner.class)
public class ShareCameraActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三, a friend of 李四, logs in on the phone and opens the share camera from the bottom menu. */
    private void openShareCamera() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        phone.act("peer logout 13800000001");
        phone.logIn("13800000001", "abc12345");
        // The friend's inbox is read once before the camera is used.
        phone.inbox("13900000002");
        phone.act("tap guide_bottom_menu");
        String screen = phone.act("tap guide_bottom_menu_share");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ShareCameraActivity"));
    }

    /** Picks 李四 on the share screen and sends without keeping a copy in the favourites. */
    private String sendToFriend() throws Exception {
        // A send with no recipient chosen must be refused with a prompt toast before any friend is
        // picked.
        String screen = phone.act("tap btn_share_send");
        assertTrue(screen, screen.contains("-- toast: 请选择分享对象"));
        phone.act("row share_friend_list 2");
        phone.act("tap btn_share_send");
        // Returns the screen once a toast shows; the callers check that it reports success.
        return phone.until("tap 不收藏", "-- toast");
    }

    @Test
    public void photoIsTakenAndSentToAFriend() throws Exception {
        openShareCamera();
        // The send button on the photo screen leads to the photo preview, whose share button opens
        // the friend picker.
        String screen = phone.until("tap image_send_btn", "PhotoViewActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.PhotoViewActivity"));
        screen = phone.act("tap btn_share");
        assertTrue(screen, screen.contains("friend_item_user_name TextView \"李四\""));
        screen = sendToFriend();
        assertTrue(screen, screen.contains("-- toast: 分享成功"));
        // After a photo share the app returns to the main guide screen.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.GuideActivity"));
        String got = phone.inbox("13900000002");
        assertTrue(got, got.contains("\"file_type\":\"jpg\""));
    }

    @Test
    public void videoIsRecordedAndSentToAFriend() throws Exception {
        openShareCamera();
        String screen = phone.act("tap 拍视频");
        // In video mode the record button shows and the photo send button is gone.
        assertTrue(screen, screen.contains("image_photo_btn ImageView"));
        assertFalse(screen, screen.contains("image_send_btn"));
        phone.act("tap image_photo_btn");
        // the recording counts down from 30 seconds
        screen = phone.act("wait 1000");
        // Either 28 or 29 seconds passes, so where the tick falls within that second does not
        // decide the test.
        assertTrue(screen, screen.contains("txt_time_tik TextView \"28''\"") || screen.contains("\"29''\""));
        // Stopping the recording opens the video preview, whose send button leads to the same
        // share screen used by sendToFriend.
        screen = phone.until("tap image_recording_stop", "ShareVideoViewActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ShareVideoViewActivity"));
        phone.act("tap btn_video_send");
        screen = sendToFriend();
        assertTrue(screen, screen.contains("-- toast: 分享成功"));
        String got = phone.inbox("13900000002");
        assertTrue(got, got.contains("\"file_type\":\"mp4\""));
    }
}
