package com.talletia.ucs.service;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the reply to the phone book upload, shaped like the registered-user search at login:
 * "ReturnCode", "Etag" and "QueryResult" as "phone:registerId;...". The register ids are stored on
 * the contacts and the etag is kept, so later logins only ask for changes.
 */
final class ContactUploadCallback implements ResponseListener {
    final ContactService service;

    ContactUploadCallback(ContactService contactService) {
        service = contactService;
    }

    @Override
    public final void onResponse(InputStream stream, int status) {
        try {
            if (status != 0) {
                UcsLog.debug(ContactService.TAG, "upload contacts failed: " + status);
                return;
            }
            JSONObject json = new JSONObject(ApiRequest.readStream(stream));
            if (!"200".equals(json.getString("ReturnCode"))) {
                UcsLog.debug(ContactService.TAG, "upload contacts return " + json.getString("ReturnCode"));
                return;
            }
            UcsDatabaseManager database = UCSApplication.getInstance().getSdkManager();
            String queryResult = json.optString("QueryResult");
            if (!TextUtils.isEmpty(queryResult)) {
                String[] lines = queryResult.split(";");
                for (int i = 0; i < lines.length; i++) {
                    String[] fields = lines[i].split(":");
                    if (fields.length < 2 || TextUtils.isEmpty(fields[0]) || TextUtils.isEmpty(fields[1])) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("registerId", fields[1]);
                    database.updatePhoneRegister(fields[0], values);
                }
                UCSApplication.getInstance().getDataStore().getServiceStore().loadContacts(database.listPhoneRegisters());
            }
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(UCSApplication.getInstance()).edit();
            editor.putString("phone_regester_etag", json.optString("Etag"));
            editor.commit();
        } catch (Exception e) {
            UcsLog.error(ContactService.TAG, "upload contacts reply: " + e.getMessage());
        } finally {
            service.stopSelf();
        }
    }
}
