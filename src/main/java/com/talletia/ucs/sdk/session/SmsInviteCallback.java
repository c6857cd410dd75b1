/*
 * Turns the SMS invite reply into a broadcast with what 20 and the invited mobile as obj. arg1 is
 * always 2, and arg2 is 1 only for an accepted reply.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/** The sms invite request callback. */
final class SmsInviteCallback implements ResponseListener {
    /** The message session manager. */
    final FriendInviteManager manager;

    /** The mobile to invite. */
    private final String target;

    /**
     * Create sms invite callback.
     * 
     * @param manager The friend manager
     * @param mobile The mobile
     */
    SmsInviteCallback(FriendInviteManager manager, String mobile) {
        this.manager = manager;
        this.target = mobile;
    }

    @Override
    public final void onResponse(InputStream responseBody, int status) {
        Message message = Message.obtain();
        message.what = 20;
        message.obj = target;
        message.arg1 = 2;
        message.arg2 = 0;

        // A failed request is logged and broadcast with arg2 still 0.
        if (status == 0) {
            try {
                String returnJson = ApiRequest.readStream(responseBody);
                JSONObject result = new JSONObject(returnJson);
                String returnCode = result.getString("ReturnCode");
                UcsLog.debug(FriendInviteManager.TAG, "doSMSInvite: " + returnCode);

                // ReturnCode 200 and 300 both set arg2 to 1; 300 also stores the Login value as
                // userId in the message data, and any other code leaves arg2 at 0.
                if ("200".equals(returnCode)) {
                    message.arg2 = 1;
                } else if ("300".equals(returnCode)) {
                    message.arg2 = 1;
                    // If Login is missing, getString throws and the catch below resets arg2 to 0,
                    // so a 300 reply without Login is broadcast with arg2 0.
                    message.getData().putString("userId", result.getString("Login"));
                }
            } catch (Exception ex) {
                UcsLog.errorWithThrowable(FriendInviteManager.TAG, ex.getMessage(), ex);
                message.arg2 = 0;
            }
        } else {
            UcsLog.error(FriendInviteManager.TAG, "HTTP Connect failed");
        }

        CommonUtil.broadcastMessage(message);
    }
}
