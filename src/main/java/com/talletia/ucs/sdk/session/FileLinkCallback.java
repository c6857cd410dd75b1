/*
 * Handles the reply to a file-link request for one chat message. It parses the link from the XML
 * body and stores it on the message's attachment as the remote URL or the thumbnail, according to
 * mode. It then posts a message with what 30003 and the request key to owner.handler. A failed
 * request or an unparsable body leaves an error text in the bundle and marks the chat message with
 * read status -1.
 */
package com.talletia.ucs.sdk.session;

import android.os.Bundle;
import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

final class FileLinkCallback implements ResponseListener {
    final CameraFlashUtils owner;

    /** The key sent along with the notification. */
    private final String key;

    /** Selects which link of the file information is set. */
    private final int mode;

    /** The chat message. */
    private final ChatMessage message;

    FileLinkCallback(CameraFlashUtils owner, String key, int mode, ChatMessage message) {
        this.owner = owner;
        this.key = key;
        this.mode = mode;
        this.message = message;
    }

    @Override
    public final void onResponse(InputStream responseBody, int status) {
        // 1.Build the notification for the handler
        Message mesage = Message.obtain();
        mesage.what = 30003;
        mesage.arg1 = status;
        mesage.obj = key;
        // The bundle is attached before it is filled; the puts below still reach the handler
        // because setData keeps this same Bundle object.
        Bundle data = new Bundle();
        mesage.setData(data);

        // 2.Store the file link
        if (status == 0) {
            try {
                String fileLink = ApiRequest.parseXml(responseBody).getString("fileLink");
                data.putString("fileLink", fileLink);
                // Modes other than 0 and 1 only pass the link on in the bundle.
                if (mode == 0) {
                    message.getAttachment().setRemoteUrl(fileLink);
                } else if (mode == 1) {
                    message.getAttachment().setThumbnail(fileLink);
                }
            } catch (Exception e) {
                // Any parse failure, including a missing fileLink element, turns a status 0 reply
                // into error 1004.
                mesage.arg1 = 1004;
                data.putString("errMsg", CommonUtil.getErrorMessage(mesage.arg1));
            }
        } else {
            data.putString("errMsg", CommonUtil.getErrorMessage(status));
        }

        if (mesage.arg1 != 0) {
            message.setReadStatus(-1);
        }

        owner.handler.sendMessage(mesage);
    }
}
