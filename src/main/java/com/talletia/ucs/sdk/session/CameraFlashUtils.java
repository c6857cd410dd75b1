/*
 * Builds, uploads, sends and plays chat attachments for one screen. The constructor registers the
 * screen's handler in the session's concurrent cache under tag, and release removes it again.
 * sendMessage uploads a file message's attachment through FileTransferManager and asks
 * GetFileByIdRequest for its link, then deliver hands a text or JSON body to ImsRequests; a failed
 * upload goes to markFailed instead. Voice playback keeps one MediaPlayer, the path it plays and
 * the row animation; a voice still on the server is downloaded first and started by
 * onDownloadFinished once the download for the same message id succeeds.
 */
package com.talletia.ucs.sdk.session;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.request.action.GetFileByIdRequest;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息的发送与媒体处理
 * <p>
 * Sends text and file messages through the IMS engine, moving attachments to and from the file
 * space, and plays voice messages. The handler passed in is registered for broadcasts under the
 * given tag until release is called; it gets what 31 for a new local message, 33 when a send
 * failed, 40 after a received voice message was played and 30005 when a download finished.
 */
public class CameraFlashUtils {
    static final String TAG = CameraFlashUtils.class.getSimpleName();

    /** Side of the thumbnail sent along with pictures and videos. */
    private static final int THUMBNAIL_SIDE = 200;

    /**
     * The screen's handler gets the messages sent only to this screen; because it is also in the
     * concurrent cache, it gets broadcasts as well.
     */
    final Handler handler;
    final UcsDatabaseManager dataManager;
    final SessionManager session;

    private final String tag;
    /**
     * One transfer manager per instance, built around a TransferHandler that wraps this object.
     */
    private final FileTransferManager transferManager;

    /**
     * At most one player exists: playAudio calls stopAudio, which releases the previous player,
     * before it makes a new one.
     */
    private MediaPlayer player;
    /** File of the voice message being played, null when nothing plays. */
    private String playingPath;
    private AnimationDrawable playingAnimation;
    /** Voice message that is played as soon as its download ends. */
    private ChatMessage pendingAudio;

    /**
     * UCSApplication must already be set up, since the database manager and the session are taken
     * from it here.
     */
    public CameraFlashUtils(String tag, Handler handler) {
        this.tag = tag;
        this.handler = handler;
        this.dataManager = UCSApplication.getInstance().getSdkManager();
        this.session = UCSApplication.getInstance().getDataStore();
        this.transferManager = new FileTransferManager(new TransferHandler(this));
        // Register message handler.
        session.getConcurrentCache().put(tag, handler);
    }

    /**
     * The file space address of a file uploaded by owner.
     */
    public static String buildUrl(String fileId, String owner) {
        // The id and owner are joined in as given: file id "a" and owner "b" give netSpaceUrl
        // followed by "fileMC_MCDownloadFile.action?fileid=a&userLogin=b".
        return SessionManager.netSpaceUrl + "fileMC_MCDownloadFile.action?fileid=" + fileId + "&userLogin=" + owner;
    }

    public static String buildDownloadUrl(String fileId, String owner) {
        return buildUrl(fileId, owner);
    }

    /**
     * Describes a local file about to be sent. Type 1 is a picture, 2 a voice and 3 a video
     * recording; pictures and videos get a thumbnail, voices and videos their duration.
     */
    public static FileInfo createFileInfo(String path, int type) {
        File file = new File(path);
        String name = file.getName();
        // The type is what follows the last dot, lower-cased: "clip.MP4" gives "mp4", "a.tar.gz"
        // gives "gz", and a name with no dot gives "".
        int dot = name.lastIndexOf('.');

        FileInfo info = new FileInfo();
        info.setFileId(CommonUtil.generateUuid());
        info.setFileType(dot == -1 ? "" : name.substring(dot + 1).toLowerCase());
        // File.length() is 0 for a missing file, so a bad path still yields a FileInfo, with size
        // 0.
        info.setFileSize(file.length());
        info.setFilePath(path);
        if (type == 2 || type == 3) {
            // getMediaDuration returns milliseconds as a long; the cast keeps the int field, and
            // an unreadable file gives 0.
            info.setDuration((int) getMediaDuration(path));
        }
        if (type == 1 || type == 3) {
            // createThumbnail may return null, which leaves no thumbnail path, so uploadAttachment
            // later skips the thumbnail upload.
            info.setThumbnailPath(createThumbnail(path, type, info.getFileId()));
        }
        return info;
    }

    /**
     * Saves a small copy of the picture, or a frame of the video, in the temp folder and returns
     * its path, or null when none could be made.
     */
    private static String createThumbnail(String path, int type, String fileId) {
        // Videos take a frame through ThumbnailUtils; pictures are decoded with the sample size
        // that calculateSampleOptions gives for the file size divided by 1048576, read as
        // megabytes.
        Bitmap source = type == 3
                ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                : BitmapFactory.decodeFile(path, calculateSampleOptions(CommonUtil.getFileSize(path) / 1048576.0D));
        if (source == null) {
            return null;
        }
        // The longer side is scaled to 200: an 800x600 picture gives scale 0.25 and a 200x150
        // thumbnail, while a 150x100 picture gives scale above 1 and is kept as it is, never
        // enlarged.
        float scale = (float) THUMBNAIL_SIDE / Math.max(source.getWidth(), source.getHeight());
        Bitmap thumbnail = scale < 1
                ? Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                        Math.round(source.getHeight() * scale), true)
                : source;
        String dir = SessionManager.storagePath + "/UCS/" + FilePaths.tempDir;
        // The name comes from the file id, so each attachment has its own thumbnail file in the
        // temp folder.
        String fileName = fileId + "_thumb.jpg";
        // A failed save gives null, the same result as a picture that could not be decoded.
        return CommonUtil.saveBitmap(thumbnail, dir, fileName) ? dir + fileName : null;
    }

    /**
     * Tells the screen that a message was stored, as message 31 carrying the peer in obj and the
     * message id. A batch goes to every registered handler, since the chat it belongs to may be
     * another screen.
     */
    static void dispatchMessage(CameraFlashUtils owner, String peer, String msgId, boolean batch) {
        Message msg = Message.obtain();
        msg.what = 31;
        msg.obj = peer;
        Bundle bundle = new Bundle();
        // Receivers read the id from the data bundle under the key "messageId"; the peer travels
        // in obj.
        bundle.putString("messageId", msgId);
        msg.setData(bundle);
        if (batch) {
            CommonUtil.broadcastMessage(msg);
        } else {
            owner.handler.sendMessage(msg);
        }
    }

    /**
     * Stores and sends the file at path to peer, a friend or a group, on a worker thread.
     */
    public final void sendFile(String peer, String path, int type) {
        UCSApplication.getInstance().runOnThreadPool(new SendMessageTask(this, path, type, peer));
    }

    /**
     * Sends a stored message. Text goes out at once; a file message first uploads its attachment,
     * so it must be sent from a worker thread. The engine answers with the send result.
     */
    public final void sendMessage(ChatMessage message) {
        // Only type 0 (text) skips the upload; for any other type a failed upload marks the
        // message failed and returns, so the engine never sees it.
        if (message.getMsgType() != 0 && !uploadAttachment(message)) {
            markFailed(message);
            return;
        }
        deliver(message);
    }

    /**
     * Sends messages that share one attachment, which is uploaded once.
     */
    final void sendMessages(List messages) {
        // An empty list does nothing, which also keeps get(0) below from throwing.
        if (messages.isEmpty()) {
            return;
        }
        // The first message's attachment stands for all of them; if its upload fails, every
        // message in the list is marked failed.
        boolean uploaded = uploadAttachment((ChatMessage) messages.get(0));
        for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
            ChatMessage message = (ChatMessage) iterator.next();
            if (uploaded) {
                deliver(message);
            } else {
                markFailed(message);
            }
        }
    }

    /**
     * Sends one file to several friends or groups; recipients maps a new message id to each
     * recipient. The file is uploaded here, so this must run on a worker thread.
     */
    public final void sendFiles(Map recipients, FileInfo fileInfo, int msgType) {
        // BatchSendTask is run directly on the calling thread, not given to the pool, with the
        // server time taken when the call is made.
        new BatchSendTask(this, recipients, fileInfo, msgType, CommonUtil.getServerTime()).run();
    }

    public final void sendMedia(String peer, String path, int type) {
        sendFile(peer, path, type);
    }

    /**
     * Calls sendMessage on the caller's thread; text needs no upload, but a file message passed
     * here would upload on that thread.
     */
    public final void sendText(ChatMessage message) {
        sendMessage(message);
    }

    public final void resend(ChatMessage message) {
        // Resending is moved to the pool through MessageResendTask, since a file message uploads
        // before it is sent.
        UCSApplication.getInstance().runOnThreadPool(new MessageResendTask(this, message));
    }

    final void resendMessage(ChatMessage message) {
        sendMessage(message);
    }

    /**
     * Puts the attachment, and the thumbnail if there is one, into the file space and stores
     * their links on the attachment. A file that was never downloaded is already there.
     */
    private boolean uploadAttachment(ChatMessage message) {
        FileInfo info = message.getAttachment();
        // A path starting with "http" is used as the link itself, so nothing is uploaded for a
        // file that is still only on the server.
        if (info.getFilePath() != null && info.getFilePath().startsWith("http")) {
            info.setRemoteUrl(info.getFilePath());
            return true;
        }
        if (!transferManager.upload(info.getFileId(), message)) {
            return false;
        }
        // Asks for the link of the uploaded file; 0 marks the main file, and 1 below marks the
        // thumbnail.
        new GetFileByIdRequest(new FileLinkCallback(this, message.getMsgId(), 0, message))
                .setFileId(info.getFileId()).executePostWithoutSession();
        // Read status -1 is what markFailed stores for a failed send; if the message already shows
        // -1 here, the thumbnail steps are skipped and false is returned.
        if (message.getReadStatus() != -1 && !TextUtils.isEmpty(info.getThumbnailPath())) {
            String thumbnailId = CommonUtil.generateUuid();
            // The main file's link is kept aside and put back after the thumbnail steps, so the
            // attachment ends up with the main file's link and not whatever was set while they
            // ran.
            String fileLink = info.getRemoteUrl();
            // The result of the thumbnail upload is not checked; only the read status below
            // decides what this method returns.
            transferManager.uploadFile(thumbnailId, message, 0);
            if (message.getReadStatus() != -1) {
                new GetFileByIdRequest(new FileLinkCallback(this, message.getMsgId(), 1, message))
                        .setFileId(thumbnailId).executePostWithoutSession();
            }
            info.setRemoteUrl(fileLink);
        }
        // True unless the message was marked -1 along the way, so a message can still fail after
        // its upload succeeded.
        return message.getReadStatus() != -1;
    }

    /**
     * Hands the message to the engine, addressed to the group or the friend. The message id comes
     * back with the send result.
     */
    private void deliver(ChatMessage message) {
        // Group id "-1" marks a friend chat, which is addressed to the sender id field; any other
        // value is the group itself.
        String peer = "-1".equals(message.getGroupId()) ? message.getSenderId() : message.getGroupId();
        String body = message.getContent();
        // Text goes out as its content; every other type is replaced by a JSON description of the
        // attachment.
        if (message.getMsgType() != 0) {
            FileInfo info = message.getAttachment();
            JSONObject json = new JSONObject();
            try {
                json.put("file_type", info.getFileType());
                json.put("file_id", info.getFileId());
                json.put("file_size", info.getFileSize());
                // A missing thumbnail link is sent as "" so the key is always present.
                json.put("thumbnail", info.getThumbnail() == null ? "" : info.getThumbnail());
                json.put("duration", info.getDuration());
                // org.json drops a key whose value is null, so before any link is known the body
                // has no file_url at all.
                json.put("file_url", info.getRemoteUrl());
            } catch (JSONException e) {
                // On failure the fields put so far are still sent.
                UcsLog.error(TAG, e.getMessage());
            }
            body = json.toString();
        }
        ImsRequests.sendMessage(body, "", peer, message.getMsgId());
    }

    /**
     * Stores read status -1 for a message that could not be sent and tells the screens, as the
     * engine's send result would.
     */
    private void markFailed(ChatMessage message) {
        message.setReadStatus(-1);
        ContentValues values = new ContentValues();
        values.put("readStatus", Integer.valueOf(-1));
        // The row is found by message id together with the user id, and only the readStatus column
        // changes.
        dataManager.updateChatMsg(message.getMsgId(), message.getUserId(), values);
        Message msg = Message.obtain();
        // Code 33 with arg1 -1 goes to every registered handler, since the failed message may show
        // on a screen other than this one.
        msg.what = 33;
        msg.arg1 = -1;
        msg.obj = message.getMsgId();
        CommonUtil.broadcastMessage(msg);
    }

    /**
     * Downloads url into the receive folder and stores the local path on the message's attachment.
     * The handler gets message 30005 with the message id.
     */
    public final void download(String url, ChatMessage message) {
        // GET with a null session id; FileDownloadCallback reports back through the transfer
        // manager.
        new DownloadRequest(this, new FileDownloadCallback(transferManager, 0, message), url).executeGet(null);
    }

    /**
     * Plays a voice message, downloading it first when it is not on the phone yet.
     */
    public final void playAudio(ChatMessage message, View view) {
        // stopAudio runs first, so any earlier voice stops and any earlier wait for a download is
        // dropped.
        stopAudio();
        String path = message.getAttachment().getFilePath();
        // The attachment path must not be null; a remote path means the voice is fetched first and
        // played later.
        if (path.startsWith("http")) {
            // Set before the download starts so onDownloadFinished can match the finished download
            // by message id.
            pendingAudio = message;
            // One-to-one files are fetched by id from the sender's space, like the video viewer
            // does.
            download("-1".equals(message.getGroupId())
                    ? buildUrl(message.getAttachment().getFileId(), message.getSenderId()) : path, message);
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new VoicePlayListener(this, message));
            player.prepare();
            player.start();
            // playingPath is set only after start succeeds; if any step throws, the player is
            // released and the path stays null.
            playingPath = path;
        } catch (Exception e) {
            UcsLog.error(TAG, "play failed: " + e.getMessage());
            releasePlayer();
        }
    }

    /**
     * openFile, openAttachment and downloadFile each just call playAudio, so each stops any voice
     * that plays and may start a download.
     */
    public final void openFile(ChatMessage message, View view) {
        playAudio(message, view);
    }

    public final void openAttachment(ChatMessage message, View view) {
        playAudio(message, view);
    }

    public final void downloadFile(ChatMessage message, View view) {
        playAudio(message, view);
    }

    final void onDownloadFinished(String msgId, int result) {
        // Downloads of other messages are ignored; for the pending one the wait ends whatever the
        // result, and only result 0 starts playback.
        if (pendingAudio != null && pendingAudio.getMsgId().equals(msgId)) {
            ChatMessage message = pendingAudio;
            pendingAudio = null;
            if (result == 0) {
                playAudio(message, null);
            }
        }
    }

    /**
     * The voice itself has ended; the completion sound may still follow.
     */
    final void onVoiceFinished() {
        // The player is not released here, so a sound that follows the voice can still finish;
        // releasePlayer does that.
        if (playingAnimation != null) {
            playingAnimation.stop();
            playingAnimation = null;
        }
        playingPath = null;
    }

    final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingPath = null;
    }

    /**
     * Stops first, then clears the animation and the path, then releases, so a player is never
     * released while it is still playing.
     */
    public final void stopAudio() {
        pendingAudio = null;
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        onVoiceFinished();
        releasePlayer();
    }

    public final void stopPlayback() {
        stopAudio();
    }

    /**
     * Null while nothing plays; otherwise the local path of the voice now playing.
     */
    public final String getPlayingPath() {
        return playingPath;
    }

    /**
     * The list row of the playing message hands in its animation, which stops with the voice.
     */
    public final void setPlayingAnimation(AnimationDrawable animation) {
        this.playingAnimation = animation;
    }

    /**
     * Stops playback and unregisters the handler.
     */
    public final void release() {
        // Must be called when the screen goes away, or its handler stays in the concurrent cache
        // and keeps receiving broadcasts.
        stopAudio();
        session.getConcurrentCache().remove(tag);
    }

    /**
     * Decodes the picture at path, sampled down when the file is large. A missing or unreadable
     * file gives a grey square, so callers can always measure the result.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path, calculateSampleOptions(CommonUtil.getFileSize(path) / 1048576.0D));
        }
        if (bitmap == null) {
            // A 200 x 200 light grey ARGB_8888 bitmap stands in for a missing or unreadable file.
            bitmap = Bitmap.createBitmap(THUMBNAIL_SIDE, THUMBNAIL_SIDE, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(String path) {
        return loadBitmap(path);
    }

    /**
     * Decoding options for a file of fileSize megabytes: null up to 1 MB, which decodes at full
     * size, otherwise a sample size that keeps the decoded picture near 1 MB of data.
     */
    public static BitmapFactory.Options calculateSampleOptions(double fileSize) {
        if (fileSize <= 1) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is the ceiling of the square root: 4 MB gives 2, which halves each side
        // and leaves about 1 MB, and 5 MB gives 3; the decoder may round the value down to a power
        // of two.
        options.inSampleSize = (int) Math.ceil(Math.sqrt(fileSize));
        return options;
    }

    public static BitmapFactory.Options getSampleOptions(double fileSize) {
        return calculateSampleOptions(fileSize);
    }

    /**
     * Length of an audio or video file in milliseconds, 0 when it cannot be read.
     */
    public static long getMediaDuration(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // Prepared synchronously on the calling thread, so a slow file blocks the caller.
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            UcsLog.error(TAG, "duration unknown: " + e.getMessage());
            return 0;
        } finally {
            // Runs on every path, including the two returns, so the probe player is always
            // released.
            mediaPlayer.release();
        }
    }

    public static long getRecordDuration(String path) {
        return getMediaDuration(path);
    }

    /**
     * A duration in milliseconds as minutes and seconds, rounded to the second: 65400 ms with
     * units "\"" and "'" gives 1'5". Whole minutes leave out the seconds.
     */
    public static String formatDuration(String secondUnit, String minuteUnit, int duration) {
        // Rounding happens before the split: 59600 ms gives 60 seconds, so 1 minute and 0 seconds
        // prints as minutes only, and 499 ms prints as 0 seconds.
        int seconds = (duration + 500) / 1000;
        int minutes = seconds / 60;
        seconds %= 60;
        if (minutes == 0) {
            return seconds + secondUnit;
        }
        return seconds == 0 ? minutes + minuteUnit : minutes + minuteUnit + seconds + secondUnit;
    }

    /**
     * mode is one of the Camera.Parameters flash modes: "off", "auto" or "on".
     */
    public static void setFlashMode(Camera camera, String mode) {
        // The parameters are read, changed and written back, so the camera must be open; a mode
        // the device does not support can make setParameters throw.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
