/*
 * Keeps a screen's handler in the session's concurrent cache under a key, from construction until
 * release. Static helpers store a quick contact for the current user and confirm it with a toast.
 */
package com.talletia.ucs.sdk.client;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.service.SessionManager;

/**
 * Registers a handler under a key, so that the messages the SDK broadcasts reach it until
 * release is called. Also adds users to the quick contacts of the current user.
 */
public class RequestClient {

    /** The key under which the handler is registered. */
    private String key;

    /** The application data store. */
    SessionManager session = UCSApplication.getInstance().getDataStore();

    /**
     * @param key The key to register the handler under
     * @param handler The handler that receives the broadcast messages
     */
    public RequestClient(String key, Handler handler) {
        // session is already set here, because field initializers run before the constructor body;
        // if the key is in use, its handler is replaced.
        this.session.getConcurrentCache().put(key, handler);
        this.key = key;
    }

    /**
     * Unregister the handler.
     */
    public final void release() {
        // Removes whatever is stored under key, even a handler that another client put there later
        // under the same key.
        session.getConcurrentCache().remove(key);
    }

    /**
     * Add the user to the quick contacts of the current user, unless already there.
     *
     * @param userId The user ID
     */
    public static void addFasterContact(String userId) {
        UcsDatabaseManager dataManager = UCSApplication.getInstance().getSdkManager();
        // A relation already stored for this user and the current owner makes the call do nothing,
        // so repeated calls keep one row.
        if (dataManager.getFasterContact(userId, SessionManager.currentUser.getUserId()) == null) {
            UserOwnerRelation info = new UserOwnerRelation();
            info.setOwnerId(SessionManager.currentUser.getUserId());
            info.setUserId(userId);
            dataManager.insertFasterContact(info.toContentValues());
        }
    }

    /**
     * Tell the user that the quick contact was added.
     *
     * @param context The context of the toast
     * @param userId The user ID
     */
    public static void notifyFasterContactAdded(Context context, String userId) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, "已加入亲情快捷", Toast.LENGTH_SHORT).show();
    }
}
