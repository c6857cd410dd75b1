/*
 * Handles the reply to AccountManager.requestUserInfo. On success it broadcasts what 93 with the
 * user id as obj and the username and nickname in the data bundle.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class UserInfoCallback implements ResponseListener {
	private final String userId;

	UserInfoCallback(String user) {
		this.userId = user;
	}

	@Override
	public void onResponse(InputStream response, int result) {
		if (result == 0) {
			try {
				JSONObject json = new JSONObject(ApiRequest.readStream(response));
				String username = "";
				// username is optional and defaults to empty. A missing nickname throws and is
				// only logged, so nothing is broadcast; a failed request is also dropped silently.
				if (json.has("username")) {
					username = json.getString("username");
				}
				String nickname = json.getString("nickname");

				Message msg = Message.obtain();
				msg.what = 93;
				msg.obj = userId;
				msg.getData().putString("username", username);
				msg.getData().putString("nickname", nickname);
				CommonUtil.broadcastMessage(msg);
			} catch (Exception e) {
				UcsLog.errorWithThrowable(AccountManager.TAG, e.getMessage(), e);
			}
		}
	}

}
