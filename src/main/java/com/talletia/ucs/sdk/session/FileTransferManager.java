package com.talletia.ucs.sdk.session;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Moves attachment files between the phone and the file space. Uploads go to
 * SessionManager.tempUrl; results reach handler as what 30004 (upload) and 30005 (download, see
 * FileDownloadCallback).
 */
public class FileTransferManager {
    static final String TAG = FileTransferManager.class.getSimpleName();

    /** The user whose files are moved, set before each upload. */
    private static String currentUser;

    final UcsDatabaseManager database;
    final Handler handler;

    public FileTransferManager(Handler handler) {
        this.database = UCSApplication.getInstance().getSdkManager();
        this.handler = handler;
    }

    static void setCurrentUser(String userId) {
        currentUser = userId;
    }

    /**
     * Uploads the attachment of the message on the calling thread. requestType 1 sends the file
     * itself, 0 its thumbnail; entityId is the id the file space stores it under.
     */
    final void uploadFile(String entityId, ChatMessage message, int requestType) {
        FileInfo info = message.getAttachment();
        String path = requestType == 0 ? info.getThumbnailPath() : info.getFilePath();
        FileUploadCallback callback = new FileUploadCallback(this, entityId, requestType, message);
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("fileid", new StringBody(entityId));
            entity.addPart("userLogin", new StringBody(currentUser));
            entity.addPart("file", new FileBody(new File(path)));
            HttpPost post = new HttpPost(SessionManager.tempUrl);
            post.setEntity(entity);
            HttpResponse response = UCSApplication.getInstance().getHttpClient().execute(post);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                callback.onResponse(response.getEntity().getContent(), 0);
            } else {
                callback.onResponse(null, status);
            }
        } catch (IOException e) {
            UcsLog.error(TAG, "upload failed: " + e.getMessage());
            callback.onResponse(null, 1002);
        }
    }

    /**
     * Uploads the message's file on the calling thread. Returns false when the upload did not
     * succeed; the message's read status is then -1, or no upload URL is set.
     */
    final boolean upload(String fileId, ChatMessage message) {
        new RequestRunnable(this, fileId, message).run();
        return message.getReadStatus() != -1 && !TextUtils.isEmpty(SessionManager.tempUrl);
    }
}
