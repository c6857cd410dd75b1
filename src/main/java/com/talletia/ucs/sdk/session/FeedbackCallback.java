package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/** The feedback response callback. */
final class FeedbackCallback implements ResponseListener {
    /** The message session manager. */
    final FriendInviteManager manager;

    /**
     * Create the feedback response callback.
     * 
     * @param manager The friend manager
     */
    FeedbackCallback(FriendInviteManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(InputStream responseBody, int status) {
        // Message 91 sets arg1 to 200 on success, 400 for any other return code or a parse
        // failure, and -1 when the HTTP request failed.
        Message message = Message.obtain();
        message.what = 91;

        if (status == 0) {
            try {
                String result = ApiRequest.readStream(responseBody);
                JSONObject server = new JSONObject(result);
                String errCode = server.getString("ReturnCode");
                UcsLog.debug(FriendInviteManager.TAG, "validate code is:" + errCode);
                if ("200".equals(errCode)) {
                    message.arg1 = 200;
                } else {
                    message.arg1 = 400;
                }
            } catch (Exception e) {
                message.arg1 = 400;
                UcsLog.errorWithThrowable(FriendInviteManager.TAG, e.getMessage(), e);
            }
        } else {
            message.arg1 = -1;
        }

        // Only this manager's handler receives the result; it is not broadcast.
        manager.handler.sendMessage(message);
    }
}
