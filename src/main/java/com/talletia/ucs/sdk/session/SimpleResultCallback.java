/*
 * Posts a plain success flag to the LoginManager's handler as what 83. arg1 is 1 when the request
 * succeeded and the JSON ReturnCode is "200". It is 2 for any other code, a parse failure or a
 * failed request.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class SimpleResultCallback implements ResponseListener {
	final LoginManager loginManager;

	SimpleResultCallback(LoginManager lm) {
		this.loginManager = lm;
	}

	@Override
	public void onResponse(InputStream response, int result) {
		Message msg = Message.obtain();
		msg.what = 83;
		if (result == 0) {
			try {
				JSONObject json = new JSONObject(ApiRequest.readStream(response));
				String result2 = json.getString("ReturnCode");
				if (!"200".equals(result2)) {
					msg.arg1 = 2;
				} else {
					msg.arg1 = 1;
				}

			} catch (Exception e) {
				msg.arg1 = 2;
			}
		} else { // Exception.
			msg.arg1 = 2;
		}
		loginManager.handler.sendMessage(msg);
	}

}
