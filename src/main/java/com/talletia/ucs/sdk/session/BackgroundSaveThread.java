package com.talletia.ucs.sdk.session;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;

/** The background saver. */
final class BackgroundSaveThread extends Thread {
    /** The background bitmap. */
    private final Bitmap bitmap;

    /**
     * Create thread for saving bitmap.
     *
     * @param bitmap The background bitmap
     */
    BackgroundSaveThread(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The file name is built from the current user ID and saved in the app directory.
        String fileName = SessionManager.currentUser.getUserId() + "_bg.sy";
        CommonUtil.saveBitmap(bitmap, SessionManager.ucsDirPath, fileName);

        SharedPreferences.Editor editor = CommonUtil.getUserPreferences().edit();
        // The stored path set by setBackgroundRes is cleared after the file is written. Message 19
        // is the same reload notice that setBackgroundRes sends.
        editor.putString("background_res", "");
        editor.commit();

        // Notify the main UI
        Message mesage = Message.obtain();
        mesage.what = 19;
        CommonUtil.broadcastMessage(mesage);
    }
}
