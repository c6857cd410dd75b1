/*
 * Turns the reply to a mobile auth code request into message 80 for the AccountManager's handler.
 * A non-zero status from ApiRequest, an unreadable body or a missing ReturnCode all end as arg1 6,
 * and exactly one message is sent for each response.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class BindMobileAuthCodeCallback implements ResponseListener {
	final AccountManager accountManager;

	BindMobileAuthCodeCallback(AccountManager manager) {
		this.accountManager = manager;
	}

	@Override
	public void onResponse(InputStream response, int result) {
		Message msg = Message.obtain();
		msg.what = 80;
		// Maps ReturnCode 200, 401, 402 and 403 to arg1 7, 8, 9 and 10. Any other code, a parse
		// error or a failed request gives 6.
		if (result == 0) {
			// JSONObject.getString throws when ReturnCode is absent, and the catch below turns
			// that into 6.
			try {
				JSONObject json = new JSONObject(ApiRequest.readStream(response));
				String result2 = json.getString("ReturnCode");
				if ("200".equals(result2)) {
					msg.arg1 = 7;
				} else if ("401".equals(result2)) {
					msg.arg1 = 8;
				} else if ("402".equals(result2)) {
					msg.arg1 = 9;
				} else if ("403".equals(result2)) {
					msg.arg1 = 10;
				} else {
					msg.arg1 = 6;
				}

			} catch (Exception e) {
				msg.arg1 = 6;
			}
		} else { // Exception.
			msg.arg1 = 6;
		}
		accountManager.handler.sendMessage(msg);
	}

}
