package com.talletia.ucs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.RegisterInfo;
import com.talletia.ucs.sdk.request.action.UploadRegUsersRequest;

/**
 * Syncs the phone book: new numbers are stored as contacts and the mobiles are uploaded, so the
 * platform can tell which of them have an account (ContactUploadCallback).
 */
public class ContactService extends Service {
    static final String TAG = ContactService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UCSApplication.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                syncContacts();
            }
        });
        return START_NOT_STICKY;
    }

    final void syncContacts() {
        UcsDatabaseManager database = UCSApplication.getInstance().getSdkManager();
        StringBuilder mobiles = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = normalizeNumber(cursor.getString(1));
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                if (database.getPhoneRegister(phone) == null) {
                    RegisterInfo info = new RegisterInfo();
                    info.setUserPhone(phone);
                    info.setUserName(TextUtils.isEmpty(name) ? phone : name);
                    database.insertPhoneRegister(info.toContentValues());
                }
                if (mobiles.length() > 0) {
                    mobiles.append(',');
                }
                mobiles.append(phone);
            }
        } catch (Exception e) {
            UcsLog.error(TAG, "read contacts failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        UCSApplication.getInstance().getDataStore().getServiceStore().loadContacts(database.listPhoneRegisters());

        if (mobiles.length() == 0) {
            stopSelf();
            return;
        }
        // The device id identifies the phone book, as in the registered-user search at login.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        new UploadRegUsersRequest(new ContactUploadCallback(this)).setUserLogin(tm.getDeviceId())
                .setMobiles(mobiles.toString()).executePostWithoutSession();
    }

    /**
     * Digits only, without the "+86"/"0086" country prefix: "+86 138-0013-8000" gives
     * "13800138000".
     */
    static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (number.trim().startsWith("+86") && digits.startsWith("86")) {
            digits = digits.substring(2);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        return digits;
    }
}
