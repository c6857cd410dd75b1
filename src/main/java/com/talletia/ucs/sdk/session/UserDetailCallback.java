package com.talletia.ucs.sdk.session;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.SyncVersion;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Applies a newer profile of the user: ReturnCode 200 carries Version, name and signature. The
 * profile and its version are kept in memory and stored.
 */
final class UserDetailCallback implements ResponseListener {
    final LoginManager owner;

    /** The user asked for. */
    private final String userId;

    /** The user's cached information. */
    private final UserInfo info;

    UserDetailCallback(LoginManager owner, String userId, UserInfo info) {
        this.owner = owner;
        this.userId = userId;
        this.info = info;
    }

    @Override
    public final void onResponse(InputStream responseBody, int status) {
        if (status != 0) {
            UcsLog.debug(LoginManager.TAG, "fetchUserDetail connect failed");
            return;
        }
        try {
            JSONObject json = new JSONObject(ApiRequest.readStream(responseBody));
            if ("200".equals(json.getString("ReturnCode"))) {
                long version = json.getLong("Version");
                info.setUserName(json.getString("name"));
                info.setSignature(json.getString("signature"));
                info.setEtag(String.valueOf(version));
                info.setDetail(new SyncVersion(userId, version));
                owner.dataStore.updateUserInfo(info.getUserId(), info.getOwnerId(), info.toContentValues());
            }
        } catch (Exception e) {
            UcsLog.debug(LoginManager.TAG, "fetchUserDetail Exception");
        }
    }
}
