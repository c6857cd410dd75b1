/*
 * Finishes one attachment download started by ChatDataHelper.load: the stream becomes a file under
 * the receive directory, the message's FileInfo or NewsItem gets the new path and is written back
 * through the SDK database, and the helper's loading key is released. key must be the one load
 * added, or that entry stays and the helper never requests the attachment again.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Runs twice: as the response listener on a worker thread, where it saves the downloaded file,
 * records its local path and posts itself to the main thread; then there, where it tells the
 * callback.
 */
final class AttachmentLoadCallback implements ResponseListener, Runnable {
    final ChatDataHelper helper;
    private final ChatMessage message;
    private final int kind;
    private final String key;
    private final ChatViewCallback callback;

    /** Local path of the saved file, null until the download succeeded. */
    private String localPath;

    AttachmentLoadCallback(ChatDataHelper helper, ChatMessage message, int kind, String key, ChatViewCallback callback) {
        this.helper = helper;
        this.message = message;
        this.kind = kind;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void onResponse(InputStream response, int status) {
        // Status 0 is the only case that saves; any other status goes straight to the post, so the
        // key is freed and localPath stays null.
        if (status == 0) {
            try {
                String dir = SessionManager.storagePath + "/UCS/" + FilePaths.receiveDir;
                new File(dir).mkdirs();
                // Voice files keep their own extension; thumbnails and covers are pictures.
                String extension = kind == ChatDataHelper.KIND_FILE ? message.getAttachment().getFileType() : "jpg";
                // A new UUID per download, so repeated downloads of one attachment leave separate
                // files and never overwrite each other.
                String path = dir + CommonUtil.generateUuid() + "." + extension;
                FileOutputStream out = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = response.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                out.close();
                UcsDatabaseManager database = UCSApplication.getInstance().getSdkManager();
                // Covers belong to the NewsItem; files and thumbnails belong to the FileInfo,
                // where kind picks which path field changes.
                if (kind == ChatDataHelper.KIND_COVER) {
                    NewsItem news = message.getPayload();
                    news.setCoverPath(path);
                    database.updateNewsInfo(news.getNewsId(), news.toContentValues());
                } else {
                    FileInfo info = message.getAttachment();
                    if (kind == ChatDataHelper.KIND_FILE) {
                        info.setFilePath(path);
                    } else {
                        info.setThumbnailPath(path);
                    }
                    database.updateFileInfo(info.getFileId(), info.toContentValues());
                }
                // Set last, only after the file and the database update both succeeded; an
                // exception anywhere above leaves it null so no callback fires.
                localPath = path;
            } catch (Exception e) {
                UcsLog.error("ChatDataHelper", "save failed: " + e.getMessage());
            }
        }
        // Posted on every path, failure included, because run is what removes the key; without it
        // a failed download would block every retry.
        helper.handler.post(this);
    }

    @Override
    public final void run() {
        // Removing the key first lets a later load of the same attachment start again when this
        // one failed.
        helper.loading.remove(key);
        if (localPath != null) {
            callback.onTagImageLoaded(message.getMsgId(), message.getFileId(), localPath);
        }
    }
}
