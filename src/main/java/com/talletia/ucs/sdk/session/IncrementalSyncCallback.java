package com.talletia.ucs.sdk.session;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Records the version the owner's copy of the target has reached: ReturnCode 200 carries the new
 * Version, kept as the target's last refresh time.
 */
final class IncrementalSyncCallback implements ResponseListener {
    final LoginManager owner;

    /** The user whose copy was synchronised. */
    private final String ownerId;

    /** The synchronised user. */
    private final String target;

    IncrementalSyncCallback(LoginManager owner, String ownerId, String target) {
        this.owner = owner;
        this.ownerId = ownerId;
        this.target = target;
    }

    @Override
    public final void onResponse(InputStream responseBody, int status) {
        if (status != 0) {
            UcsLog.debug(LoginManager.TAG, "requestIncrementalSync connect failed");
            return;
        }
        try {
            JSONObject json = new JSONObject(ApiRequest.readStream(responseBody));
            UserInfo user = owner.appConfig.getSessionStore().getUser(target);
            if ("200".equals(json.getString("ReturnCode")) && user != null) {
                user.setLastRefreshTime(json.getLong("Version"));
                owner.dataStore.updateUserInfo(target, ownerId, user.toContentValues());
            }
        } catch (Exception e) {
            UcsLog.debug(LoginManager.TAG, "requestIncrementalSync Exception");
        }
    }
}
