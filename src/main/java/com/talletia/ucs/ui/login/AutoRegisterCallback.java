/*
 * Handles the splash screen's auto-registration reply. On a zero error code it parses the JSON
 * body. When ReturnCode is "400", it stores the returned login and password in LoginActivity's
 * static fields and broadcasts message 92, the code LoginHandler answers by calling autoLogin.
 * Non-zero error codes and parse failures are only logged.
 */
package com.talletia.ucs.ui.login;

import android.os.Message;

import java.io.InputStream;

import org.json.JSONObject;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

final class AutoRegisterCallback implements ResponseListener {
    final SplashActivity activity;

    AutoRegisterCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(InputStream resultStream, int errorCode) {
        if (errorCode == 0) {
            try {
                String response = ApiRequest.readStream(resultStream);
                JSONObject json = new JSONObject(response);
                String returnCode = json.getString("ReturnCode");
                UcsLog.debug(SplashActivity.logTag, "UserAutoRegisterRequest: " + returnCode);
                if ("400".equals(returnCode)) {
                    // The account is first set to the UserLogin value with its SIP prefix
                    // stripped, and UserName overwrites it whenever that key exists.
                    LoginActivity.savedAccount = CommonUtil.stripSipPrefix(json
                            .getString("UserLogin"));
                    if (json.has("UserName")) {
                        LoginActivity.savedAccount = json.getString("UserName");
                    }
                    // getString throws when the key is missing, so the account may already be set
                    // while the password and the broadcast are skipped.
                    LoginActivity.savedPassword = json.getString("password");
                    Message msg = new Message();
                    msg.what = 92;
                    CommonUtil.broadcastMessage(msg);
                }
            } catch (Exception e) {
                UcsLog.errorWithThrowable(SplashActivity.logTag, e.getMessage(), e);
            }
        } else {
            UcsLog.debug(SplashActivity.logTag, "UserAutoRegisterRequest failed: " + errorCode);
        }
    }
}
