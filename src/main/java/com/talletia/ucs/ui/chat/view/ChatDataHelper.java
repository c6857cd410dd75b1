/*
 * Decides for each chat row whether an attachment is already on the phone, and otherwise starts
 * one download per attachment through AttachmentRequest and AttachmentLoadCallback. The loading
 * set, shared with the callback, keeps a second request from starting until the first has
 * finished.
 */
package com.talletia.ucs.ui.chat.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.session.CameraFlashUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Title:ChatDataHelper
 * </p>
 * <p>
 * Description:聊天列表附件加载，本地没有的文件从文件空间下载
 * </p>
 */
public final class ChatDataHelper {

    /** Voice or picture file of the attachment. */
    static final int KIND_FILE = 0;

    /** Thumbnail of a picture or video. */
    static final int KIND_THUMBNAIL = 1;

    /** Cover picture of a news item. */
    static final int KIND_COVER = 2;

    /**
     * Keys (message id and file id) of the downloads running, so a row bound again while its file
     * loads does not start a second download.
     */
    final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the local file a chat row shows: a news cover, a voice file, or the thumbnail of a
     * picture or video. When it is not on the phone yet it is downloaded, the callback gets its
     * path on the main thread, and "loading" is returned; "" means there is nothing to load.
     */
    public final String loadFile(ChatMessage message, ChatViewCallback callback) {
        // Type 6 messages carry a NewsItem payload; a missing payload means nothing to load.
        if (message.getMsgType() == 6) {
            NewsItem news = message.getPayload();
            return news == null ? "" : load(message, news.getCoverPath(), news.getCover(), KIND_COVER, callback);
        }
        FileInfo info = message.getAttachment();
        if (info == null) {
            return "";
        }
        if (message.getMsgType() == 2) {
            return load(message, info.getFilePath(), getFileUrl(message), KIND_FILE, callback);
        }
        return load(message, info.getThumbnailPath(), info.getThumbnail(), KIND_THUMBNAIL, callback);
    }

    /**
     * Address of the attachment in the file space. A one-to-one file is fetched by id from the
     * sender's space, as the player does.
     */
    static String getFileUrl(ChatMessage message) {
        FileInfo info = message.getAttachment();
        // For other group ids filePath serves as the address; a filePath that is a remote address
        // fails the local test in load and is downloaded from itself.
        if ("-1".equals(message.getGroupId())) {
            return CameraFlashUtils.buildUrl(info.getFileId(), message.getSenderId());
        }
        return info.getFilePath();
    }

    final String load(ChatMessage message, String localPath, String url, int kind, ChatViewCallback callback) {
        // A stored path starting with http is an address, not a file, and a file deleted since its
        // download fails exists(), so both fall through to a new download.
        if (!TextUtils.isEmpty(localPath) && !localPath.startsWith("http") && new File(localPath).exists()) {
            return localPath;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return "";
        }
        // kind is part of the key: message m1 with file f1 gives m1f10 for the file and m1f11 for
        // its thumbnail, so both can load at once.
        String key = message.getMsgId() + message.getFileId() + kind;
        // add returns false while the key is running, so a second caller only gets "loading"; its
        // callback is not kept and it hears nothing from the first download.
        if (loading.add(key)) {
            new AttachmentRequest(new AttachmentLoadCallback(this, message, kind, key, callback), url).executeGet(null);
        }
        return "loading";
    }
}
