/*
 * Records a first-use report for a phone number. When the request succeeded and the server's
 * ReturnCode is "200", the phone is stored under "first_use" in the splash activity's preferences.
 */
package com.talletia.ucs.ui.login;

import android.content.SharedPreferences;

import java.io.InputStream;

import org.json.JSONObject;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

final class FirstUseCallback implements ResponseListener {
    final SplashActivity activity;
    private final String phone;

    FirstUseCallback(SplashActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public final void onResponse(InputStream resultStream, int errorCode) {
        if (errorCode != 0) {
            // A failed request is dropped without logging, and the preference stays unchanged.
            return;
        }

        try {
            String response = ApiRequest.readStream(resultStream);
            String returnCode = new JSONObject(response).getString("ReturnCode");
            UcsLog.debug(SplashActivity.logTag, "FirstUseRequest: " + returnCode);
            if ("200".equals(returnCode)) {
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putString("first_use", phone);
                // commit writes synchronously on the calling thread.
                editor.commit();
            }
        } catch (Exception e) {
            UcsLog.errorWithThrowable(SplashActivity.logTag, e.getMessage(), e);
        }
    }
}
