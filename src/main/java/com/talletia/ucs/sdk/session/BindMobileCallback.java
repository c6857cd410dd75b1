/*
 * Turns the reply to a mobile binding request into message 80 for the AccountManager's handler,
 * using the operFlag given at creation to choose the success code. Every path, whether a non-zero
 * status, an unreadable body or a missing ReturnCode, sends exactly one message, with arg1 6 on
 * any failure.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class BindMobileCallback implements ResponseListener {
	final AccountManager accountManager;
	/**
	 * The operFlag given to bindMobile. Only "0" selects the arg1 12 success code.
	 */
	private final String operFlag;

	BindMobileCallback(AccountManager manager, String operFlag) {
		this.accountManager = manager;
		this.operFlag = operFlag;
	}

	@Override
	public void onResponse(InputStream response, int result) {
		Message msg = Message.obtain();
		msg.what = 80;
		if (result == 0) {
			try {
				JSONObject json = new JSONObject(ApiRequest.readStream(response));
				String result2 = json.getString("ReturnCode");
				// The raw ReturnCode is logged under AccountManager's tag before it is mapped, so
				// codes that fall through to 6 still show up in the log.
				UcsLog.debug(AccountManager.TAG, "resultCode=" + result2);
				// The codes match BindMobileAuthCodeCallback except on success: 12 when operFlag is
				// "0", otherwise 11.
				if ("200".equals(result2)) {
					if ("0".equals(operFlag)) {
						msg.arg1 = 12;
					} else {
						msg.arg1 = 11;
					}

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
		// Handler.sendMessage posts the result to the handler's own thread, so it is handled there
		// and not on the request thread.
		accountManager.handler.sendMessage(msg);
	}

}
