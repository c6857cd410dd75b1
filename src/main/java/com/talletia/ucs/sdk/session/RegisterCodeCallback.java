/*
 * Turns the reply to a create-user request into message what 84 for the LoginManager's handler.
 * When ReturnCode is "200", arg1 is 0 and obj is the phone number. Otherwise arg1 stays -1 and obj
 * holds a fixed text, chosen by ReturnCode "400", any other code, a parse error or a failed
 * request.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class RegisterCodeCallback implements ResponseListener {
	final LoginManager loginManager;
	private final String phoneNumber;

	RegisterCodeCallback(LoginManager lm, String phoneNbr) {
		this.loginManager = lm;
		this.phoneNumber = phoneNbr;
	}

	@Override
	public void onResponse(InputStream response, int result) {
		Message m = Message.obtain();
		m.what = 84;
		// arg1 starts at -1, so only the "200" branch reports success.
		m.arg1 = -1;
		if (result == 0) {
			try {
				JSONObject json = new JSONObject(ApiRequest.readStream(response));
				String result2 = json.getString("ReturnCode");
				UcsLog.debug(LoginManager.TAG, "validate code is:" + result2);
				if ("200".equals(result2)) {
					m.obj = phoneNumber;
					m.arg1 = 0;
				} else if ("400".equals(result2)) {
					m.obj = "手机号已注册";
				} else {
					m.obj = "注册失败";
				}
			} catch (Exception e) {
				m.obj = "请求数据异常";
			}
		} else { // Exception.
			m.obj = "网络不可用，请检查网络设置";
		}
		loginManager.handler.sendMessage(m);
	}

}
