/*
 * Handles the SMS check reply that InviteSyncTask requests. The body is read as JSON whose Result
 * string lists entries of the form mobile:referer, separated by semicolons. Each entry with both
 * parts present and a referer other than "-1" is passed to processInvite without a toast.
 */
package com.talletia.ucs.sdk.session;

import android.text.TextUtils;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/** The invite marking HTTP request callback. */
final class InviteResultCallback implements ResponseListener {
    /** The message session manager. */
    final FriendInviteManager manager;

    /**
     * Create invite marking request callback.
     *
     * @param manager The friend manager
     */
    InviteResultCallback(FriendInviteManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(InputStream responseBody, int status) {
        if (status == 0) {
            try {
                String result = ApiRequest.readStream(responseBody);
                JSONObject server = new JSONObject(result);
                String returnResult = server.getString("Result");
                if (!TextUtils.isEmpty(returnResult)) {
                    // For "m1:u1;m2:-1;m3" only m1 is processed: m2 has referer "-1" and m3 lacks
                    // a second part.
                    String[] items = returnResult.split(";");
                    for (String text : items) {
                        if (!TextUtils.isEmpty(text)) {
                            String[] values = text.split(":");
                            if (values.length >= 2) {
                                String userId = values[0];
                                String referer = values[1];
                                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(referer)) {
                                    if (!referer.equals("-1")) {
                                        manager.processInvite(userId, referer, false);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception scx) {
                // Any exception, such as invalid JSON or a missing Result key, is only logged;
                // entries processed before it keep their changes.
                UcsLog.debug(FriendInviteManager.TAG, "Server return parse to JSON Exception!");
            }
        } else {
            UcsLog.error(FriendInviteManager.TAG, "response content faild");
        }
    }
}
