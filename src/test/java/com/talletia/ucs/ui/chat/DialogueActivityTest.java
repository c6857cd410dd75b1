/*
 * Exercises the chat screen end to end on a simulated phone. It covers history and incoming
 * messages, text and its length limits, faces, voice, camera and album photos, recorded video and
 * doodles. It also covers opening received items and the long-press and failure menus. Most tests
 * start with openChat, which makes 张三 and 李四 friends, leaves a message from 李四 waiting and opens
 * the chat on the phone, with 李四 online or offline as asked. Sent items are verified in 李四's peer
 * inbox. fileOf follows a file message to the file space and fetches its bytes so their content
 * can be checked, and jpeg builds the picture used as a received image.
 */
package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.seeyou.host.Device;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E1–E10: a chat with a friend, its messages and attachments. */
@RunWith(RobolectricTestRunner.class)
public class DialogueActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** The file a file message a peer received points at, fetched from the file space. */
    private static byte[] fileOf(String received) throws Exception {
        // Takes the first file_url value found in the received text. If there is none, the test
        // fails with the whole text as its message.
        Matcher url = Pattern.compile("\"file_url\":\"([^\"]+)\"").matcher(received);
        assertTrue(received, url.find());
        // JSON escapes slashes as \/, so they are turned back before the string is opened as a
        // URL.
        try (InputStream in = new URL(url.group(1).replace("\\/", "/")).openStream()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read reports no more data. try-with-resources
            // closes the stream even when reading throws.
            for (int n; (n = in.read(buffer)) > 0;) {
                data.write(buffer, 0, n);
            }
            return data.toByteArray();
        }
    }

    /**
     * 张三, a friend of 李四, logs in on the phone and opens the chat with 李四; before, 李四 wrote
     * to 张三 while he was away. 李四 stays online unless offline is set.
     */
    private String openChat(boolean offline) throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        // 张三's peer session ends before 李四 writes, so 你在吗 is waiting for him and appears as
        // history when the phone logs in.
        phone.act("peer logout 13800000001");
        phone.act("peer send 13900000002 13800000001 你在吗");
        // With offline set, 李四 leaves too, so the phone's sends go to an offline friend and meet
        // the 200-byte limit.
        if (offline) {
            phone.act("peer logout 13900000002");
        }
        phone.logIn("13800000001", "abc12345");
        phone.until("tap comm_title_right", "friend_main_item_name TextView \"李四\"");
        String screen = phone.until("row friend_main_friend_list 3", "DialogueActivity");
        phone.inbox("13900000002");
        return screen;
    }

    /** E1: the chat shows the friend's name and what was written before; new messages come in. */
    @Test
    public void chatShowsItsHistoryAndNewMessages() throws Exception {
        String screen = openChat(false);
        assertTrue(screen, screen.contains("dialogueNameText TextView \"李四\""));
        assertTrue(screen, screen.contains("dialogueReceiveItemMessage TextView \"你在吗\""));
        screen = phone.until("peer send 13900000002 13800000001 晚上一起吃饭", "晚上一起吃饭");
        // Two rows: the waiting 你在吗 and the new message.
        assertTrue(screen, screen.contains("dialogueListView ListView rows=2"));
        // the history is kept: it is there when the chat is opened again
        phone.act("back");
        screen = phone.until("row friend_main_friend_list 3", "DialogueActivity");
        assertTrue(screen, screen.contains("\"你在吗\""));
        assertTrue(screen, screen.contains("\"晚上一起吃饭\""));
        // and when the chat is opened from the friend's card: back then leaves the one chat
        phone.act("tap chat_group_receive_photo");
        screen = phone.until("tap 发消息", "DialogueActivity");
        assertTrue(screen, screen.contains("\"晚上一起吃饭\""));
        // a message in the chat in front is read there, not notified
        screen = phone.until("peer send 13900000002 13800000001 到了吗", "\"到了吗\"");
        assertFalse(screen, screen.contains("-- notification"));
        screen = phone.act("back");
        // A single back lands on the contact list, so neither the card nor the first chat is left
        // underneath.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.FriendTabBaseActivity"));
    }

    /**
     * E1, E2: a group chat gets what was said while the user was away from the server; a text goes
     * to the members, 200 bytes at most.
     */
    @Test
    public void groupChatLoadsItsHistoryAndSendsToTheMembers() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        // 李四 creates the group and invites 张三, who accepts and then logs out, so 今晚聚餐 is sent to
        // the group while he is away.
        phone.act("peer group 13900000002 幸福一家");
        phone.act("peer invite 13900000002 幸福一家 13800000001");
        phone.act("peer accept 13800000001 幸福一家");
        phone.act("peer logout 13800000001");
        phone.act("peer send 13900000002 幸福一家 今晚聚餐");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"幸福一家\"");
        String screen = phone.until("row home_list 3", "今晚聚餐");
        assertTrue(screen, screen.contains("dialogueNameText TextView \"幸福一家\""));
        assertTrue(screen, screen.contains("dialogueRecvName TextView \"李四\""));
        phone.inbox("13900000002");
        // 67 three-byte characters make 201 bytes, one over the 200 allowed. The send is refused
        // with a toast even though 李四 is online, unlike in a one-to-one chat.
        char[] chars = new char[67];
        Arrays.fill(chars, '长');
        phone.act("type dialogueEditText " + new String(chars));
        screen = phone.act("tap dialogueSendText");
        assertTrue(screen, screen.contains("-- toast: 消息内容过长"));
        phone.act("type dialogueEditText 我带饮料");
        phone.act("tap dialogueSendText");
        // The member's inbox gets the text tagged with the group's name.
        assertTrue(phone.inbox("13900000002").contains("[幸福一家] 80000002: 我带饮料"));
    }

    /** E2: a text goes to the friend through the engine and stays in the chat as delivered. */
    @Test
    public void textIsSentToTheFriend() throws Exception {
        openChat(false);
        phone.act("type dialogueEditText 好的，马上到");
        String screen = phone.act("tap dialogueSendText");
        assertTrue(screen, screen.contains("dialogueSendItemMessage TextView \"好的，马上到\""));
        // The field is back to its hint, so the typed text was cleared after sending.
        assertTrue(screen, screen.contains("dialogueEditText EditText hint="));
        assertTrue(phone.inbox("13900000002").contains("message from 80000002: 好的，马上到"));
        // After 300 ms the sent row has neither sendingProgress nor dialogueSendItemState left.
        screen = phone.act("wait 300");
        assertFalse(screen, screen.contains("sendingProgress"));
        assertFalse(screen, screen.contains("dialogueSendItemState"));
    }

    /** E2: an offline friend takes 200 bytes at most, an online one more. */
    @Test
    public void tooLongTextForAnOfflineFriendIsRefused() throws Exception {
        openChat(true);
        char[] chars = new char[67];
        Arrays.fill(chars, '长');
        // 67 characters of three bytes: 201 bytes
        phone.act("type dialogueEditText " + new String(chars));
        String screen = phone.act("tap dialogueSendText");
        assertTrue(screen, screen.contains("-- toast: 对方不在线，离线消息不能超过200字节"));
        // rows=1 means only the waiting 你在吗: the refused text got no row.
        assertTrue(screen, screen.contains("dialogueListView ListView rows=1"));
        // 李四 comes back online and, after a 500 ms wait, send is tapped again without retyping.
        // The text kept in the field now goes through as a second row.
        phone.act("peer login 13900000002 abc12345");
        phone.act("wait 500");
        screen = phone.act("tap dialogueSendText");
        assertTrue(screen, screen.contains("dialogueListView ListView rows=2"));
        assertTrue(phone.inbox("13900000002").contains(new String(chars)));
    }

    /** E3: faces picked from the panel's categories go into the text, the delete key takes one out. */
    @Test
    public void facesFromThePanelGoIntoTheText() throws Exception {
        openChat(false);
        String screen = phone.act("tap dialogueFaceButton");
        // The panel opens on the 人物 category, marked as selected.
        assertTrue(screen, screen.contains("face_people_view TextView \"人物\" [selected]"));
        phone.act("tap 😃");
        phone.act("tap face_nature_view");
        phone.act("tap 🐁");
        phone.act("tap 🐂");
        // The delete key removes only the last face, 🐂, leaving 😃🐁. Each face goes in and out
        // whole, though it takes two Java chars.
        screen = phone.act("tap face_delete_view");
        assertTrue(screen, screen.contains("dialogueEditText EditText \"😃🐁\""));
        phone.act("tap dialogueSendText");
        assertTrue(phone.inbox("13900000002").contains("message from 80000002: 😃🐁"));
    }

    /** E4: the held button records the voice, which is sent as a file message when let go. */
    @Test
    public void heldButtonRecordsAndSendsAVoiceMessage() throws Exception {
        openChat(false);
        // recording starts 0.6 s after the finger goes down
        String screen = phone.act("hold chat_btn_audio_msg 2700");
        assertTrue(screen, screen.contains("dialogueSendItemAudioSize TextView \"2\"\""));
        assertTrue(screen, screen.contains("msg_text_input"));
        String received = phone.inbox("13900000002");
        assertTrue(received, received.contains("\"file_type\":\"amr\""));
        byte[] voice = fileOf(received);
        // The fetched file starts with the six-byte #!AMR\n header; ISO-8859-1 maps each byte to
        // one char for the comparison.
        assertTrue(new String(voice, 0, 6, "ISO-8859-1").equals("#!AMR\n"));
    }

    /** E4: a recording under a second is not sent. */
    @Test
    public void voiceUnderASecondIsNotSent() throws Exception {
        openChat(false);
        // 1200 ms held minus the 0.6 s delay leaves 0.6 s of recording, under one second. A toast
        // appears and the chat keeps its one row.
        String screen = phone.act("hold chat_btn_audio_msg 1200");
        assertTrue(screen, screen.contains("-- toast: 录音时间太短"));
        assertTrue(screen, screen.contains("dialogueListView ListView rows=1"));
        // After another 500 ms still no file message has reached 李四, so the short recording was
        // dropped and not merely sent late.
        phone.act("wait 500");
        assertFalse(phone.inbox("13900000002").contains("file_type"));
    }

    /** E5: a photo taken with the phone's camera app is sent. */
    @Test
    public void photoFromTheCameraIsSent() throws Exception {
        openChat(false);
        phone.act("tap dialogueAddButton");
        // icon_photo hands over to the camera app; the test waits until the returned picture is in
        // the chat as a sent image.
        phone.until("tap icon_photo", "dialogueSendItemImage");
        phone.act("wait 500");
        String received = phone.inbox("13900000002");
        assertTrue(received, received.contains("\"file_type\":\"jpg\""));
        byte[] photo = fileOf(received);
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
        // The taken photo is stored under UCS/SeeYou in SessionManager.storagePath. Only the first
        // entry listed there is checked, and it must be IMG_ followed by groups of 8, 6 and 3
        // digits and .jpg.
        File taken = new File(SessionManager.storagePath + "/UCS/SeeYou");
        assertTrue(Arrays.toString(taken.list()), taken.list()[0].matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
    }

    /** E6: pictures ticked in an album of the phone are sent, one message each. */
    @Test
    public void picturesPickedFromTheAlbumAreSent() throws Exception {
        // two photos in the phone's gallery, in DCIM/Camera
        phone.act("photo");
        phone.act("photo");
        openChat(false);
        phone.act("tap dialogueAddButton");
        String screen = phone.until("tap icon_album", "image_folder_name");
        assertTrue(screen, screen.contains("image_folder_name TextView \"Camera\""));
        screen = phone.until("row image_album_grid 0", "FolderImageActivity");
        // toggle_button#0 and #1 tick the first two pictures of the folder, so the send button
        // counts 2.
        phone.act("tap toggle_button#0");
        screen = phone.act("tap toggle_button#1");
        assertTrue(screen, screen.contains("btn_send Button \"发送 (2)\""));
        screen = phone.until("tap btn_send", "DialogueActivity");
        // After a second the chat has three rows: the waiting message and one for each picture.
        phone.act("wait 1000");
        assertTrue(phone.screen(), phone.screen().contains("dialogueListView ListView rows=3"));
        String received = phone.inbox("13900000002");
        // The count comes from split: two matches cut the text into three pieces, so length − 1
        // gives 2.
        assertEquals(received, 2, received.split("\"file_type\":\"jpg\"").length - 1);
    }

    /** E7: a video recorded with the camcorder is previewed, then sent. */
    @Test
    public void recordedVideoIsPreviewedAndSent() throws Exception {
        openChat(false);
        phone.act("tap dialogueAddButton");
        phone.act("tap icon_video");
        phone.act("tap image_photo_btn");
        // About two seconds pass between start and stop, and the preview and the sent row may show
        // 2 or 3, as the regexes allow.
        phone.act("wait 2000");
        phone.act("tap image_recording_stop");
        // the preview shows the recording's length
        String screen = phone.act("wait 600");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ShareVideoViewActivity"));
        assertFalse(screen, screen.contains("-- dialog"));
        assertTrue(screen, screen.matches("(?s).*text_video_duration TextView \"[23]\"\".*"));
        // played, the preview shows the recording on its surface in place of the cover
        screen = phone.act("tap play1_Button");
        assertTrue(screen, screen.contains("surfaceView SurfaceView"));
        assertFalse(screen, screen.contains("video_view ImageView"));
        // Reaches into the top activity's mediaPlayer field to confirm playback really started,
        // which the screen text cannot show.
        assertTrue(((ShareVideoViewActivity) phone.top()).mediaPlayer.isPlaying());
        // Sending returns to the chat, where the video's row shows the same length as the preview.
        screen = phone.until("tap btn_video_send", "tv_video_duration");
        assertTrue(screen, screen.matches("(?s).*tv_video_duration TextView \"[23]\"\".*"));
        phone.act("wait 500");
        String received = phone.inbox("13900000002");
        assertTrue(received, received.contains("\"file_type\":\"mp4\""));
    }

    /** E8: a doodle is drawn and sent as a picture. */
    @Test
    public void doodleIsDrawnAndSent() throws Exception {
        openChat(false);
        phone.act("tap dialogueAddButton");
        phone.act("tap icon_scrawl");
        // nothing drawn: nothing to send
        String screen = phone.act("tap tuya_edit_send");
        assertTrue(screen, screen.contains("TuYaEditActivity"));
        // One swipe on the canvas gives the doodle content, and the same send tap now leaves for
        // the chat with it as a sent image.
        phone.act("swipe tuya_edit_view 120 80");
        screen = phone.until("tap tuya_edit_send", "dialogueSendItemImage");
        assertTrue(screen, screen.contains("DialogueActivity"));
        phone.act("wait 500");
        String received = phone.inbox("13900000002");
        assertTrue(received, received.contains("\"file_type\":\"jpg\""));
    }

    /** E9: a received voice is fetched and played when tapped; a picture opens its viewer, the avatar the profile. */
    @Test
    public void receivedItemsOpen() throws Exception {
        openChat(false);
        File voice = File.createTempFile("voice", ".amr");
        // A minimal AMR voice of 3206 bytes: the six-byte header, then 100 frames of 32 bytes,
        // each starting with the same byte and otherwise zero. The chat shows its length as 2.
        byte[] frames = new byte[6 + 100 * 32];
        System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, frames, 0, 6);
        for (int i = 6; i < frames.length; i += 32) {
            frames[i] = 0x3C;
        }
        Files.write(voice.toPath(), frames);
        String screen = phone.until("peer sendfile 13900000002 13800000001 " + voice, "dialogueReceiveItemAudioSize");
        assertTrue(screen, screen.contains("dialogueReceiveItemAudioSize TextView \"2\"\""));
        // voiceReciveReadState marks the voice as unheard; playing it removes the mark.
        assertTrue(screen, screen.contains("voiceReciveReadState"));
        screen = phone.act("tap dialogueReceiveItemAudio");
        assertFalse(screen, screen.contains("voiceReciveReadState"));
        DialogueActivity chat = (DialogueActivity) phone.top();
        // getPlayingPath gives the local file being played, and its bytes equal the ones sent, so
        // the voice was fetched whole before playback.
        String playing = chat.messageSender.getPlayingPath();
        assertNotNull(playing);
        assertTrue(Arrays.equals(frames, Files.readAllBytes(new File(playing).toPath())));
        // After 2200 ms, past the voice's 2 s, playback is over and the path is null again.
        phone.act("wait 2200");
        assertNull(chat.messageSender.getPlayingPath());

        File picture = File.createTempFile("picture", ".jpg");
        Files.write(picture.toPath(), jpeg());
        phone.until("peer sendfile 13900000002 13800000001 " + picture, "dialogueReceiveItemImage");
        screen = phone.until("tap dialogueReceiveItemImage", "ImageListViewActivity");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.ImageListViewActivity"));
        phone.act("back");

        // a video of 3 s and 320 x 240 is fetched, then played on its surface
        ByteArrayOutputStream movie = new ByteArrayOutputStream();
        java.io.DataOutputStream box = new java.io.DataOutputStream(movie);
        // The box sizes add up: moov 60 = its 8-byte header + mvhd 28 + trak 24. mvhd 28 = 8 + 12
        // zero bytes + timescale 1000 + duration 3000, and 3000 / 1000 = 3 s.
        box.writeInt(60);
        box.writeBytes("moov");
        box.writeInt(28);
        box.writeBytes("mvhd");
        box.write(new byte[12]);
        box.writeInt(1000);
        box.writeInt(3000);
        // trak 24 = its 8-byte header + tkhd 16, and that tkhd carries only the width and height.
        box.writeInt(24);
        box.writeBytes("trak");
        box.writeInt(16);
        box.writeBytes("tkhd");
        // Width and height are 16.16 fixed-point values, so 320 and 240 are shifted up 16 bits.
        box.writeInt(320 << 16);
        box.writeInt(240 << 16);
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), movie.toByteArray());
        phone.until("peer sendfile 13900000002 13800000001 " + video, "tv_receive_video_duration");
        // #1 picks the second dialogueReceiveItemImage, after the picture's; the 1000 ms wait
        // comes before play is tapped.
        phone.until("tap dialogueReceiveItemImage#1", "VideoViewActivity");
        phone.act("wait 1000");
        screen = phone.act("tap play1_Button");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.chat.VideoViewActivity"));
        assertTrue(screen, screen.contains("surfaceView SurfaceView"));
        assertFalse(screen, screen.contains("video_view ImageView"));
        assertTrue(((VideoViewActivity) phone.top()).mediaPlayer.isPlaying());
        phone.act("back");
        // The sender's avatar in the chat opens his profile on ImUserInfoActivity.
        screen = phone.act("tap chat_group_receive_photo");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.info.ImUserInfoActivity"));
    }

    /** E10: the long-press menu copies, resends and deletes a message. */
    @Test
    public void messageMenuCopiesResendsAndDeletes() throws Exception {
        openChat(false);
        phone.act("type dialogueEditText 明天见");
        phone.act("tap dialogueSendText");
        phone.inbox("13900000002");
        // A long press on the sent text offers 重发 along with copying and deleting.
        String screen = phone.act("longtap 明天见");
        assertTrue(screen, screen.contains("text1 TextView \"重发\""));
        phone.act("tap 复制");
        ClipboardManager clipboard = (ClipboardManager) UCSApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy lands on the application's clipboard and is read back as the first item's text.
        assertEquals("明天见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        phone.act("longtap 明天见");
        screen = phone.act("tap 重发");
        // Resending adds a row, so the waiting message, the original and the resend make three,
        // and the friend gets the text again.
        assertTrue(screen, screen.contains("dialogueListView ListView rows=3"));
        assertTrue(phone.inbox("13900000002").contains("message from 80000002: 明天见"));
        // the received message offers no resend
        screen = phone.act("longtap 你在吗");
        assertFalse(screen, screen.contains("\"重发\""));
        screen = phone.act("tap 删除");
        // The deleted message is gone from the screen and, as the reopened chat shows, from the
        // stored history. That leaves two rows: the sent text and its resend.
        assertFalse(screen, screen.contains("你在吗"));
        phone.act("back");
        screen = phone.until("row friend_main_friend_list 3", "DialogueActivity");
        assertFalse(screen, screen.contains("你在吗"));
        assertTrue(screen, screen.contains("dialogueListView ListView rows=2"));
    }

    /** E10: a message that could not go out is marked; tapping the mark resends it. */
    @Test
    public void failedMessageIsResentFromItsMark() throws Exception {
        openChat(false);
        // With the network off, the send times out: a toast quotes the message, the row gets the
        // dialogueSendItemState mark, and 李四's inbox never gets the text.
        phone.act("network off");
        phone.act("type dialogueEditText 收到请回复");
        String screen = phone.until("tap dialogueSendText", "dialogueSendItemState");
        assertTrue(screen, screen.contains("-- toast: 消息发送超时：\"收到请回复\""));
        assertFalse(phone.inbox("13900000002").contains("收到请回复"));
        phone.act("network on");
        phone.act("wait 1000");
        // The network is back and, after a second, tapping the mark asks for confirmation.
        // Confirming adds a row, making three, and 李四 receives the text.
        screen = phone.act("tap dialogueSendItemState");
        assertTrue(screen, screen.contains("确定重新发送这条消息吗？"));
        screen = phone.act("tap 确定");
        assertTrue(screen, screen.contains("dialogueListView ListView rows=3"));
        assertTrue(phone.inbox("13900000002").contains("message from 80000002: 收到请回复"));
    }

    /** A small JPEG picture. */
    private static byte[] jpeg() throws Exception {
        // ImageIO encodes a new, all-black 320 x 240 RGB image as JPEG into memory, and those
        // bytes become the received picture.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
