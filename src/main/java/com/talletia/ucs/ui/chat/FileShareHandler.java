/*
 * Tracks per-friend share results for FileShareActivity through a weak reference. Uris are removed
 * from selectedFriends as results arrive, and checkTransferDone is called once none remain.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class FileShareHandler extends Handler {
    private WeakReference activityRef;
    public FileShareHandler(FileShareActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        FileShareActivity activityReference = (FileShareActivity) activityRef.get();
        if (activityReference != null) {
            switch (msg.what) {
            case 33:
                String msgUri = (String) msg.obj;
                if (activityReference.selectedFriends.containsKey(msgUri)) {
                    // When arg1 is -1, the entry is copied into originalSelection before it is
                    // removed. With any other arg1 it is simply dropped.
                    if (msg.arg1 == -1) {
                        activityReference.originalSelection.put(msgUri,
                                (String) activityReference.selectedFriends.get(msgUri));
                    }
                    activityReference.selectedFriends.remove(msgUri);
                }
                // Also runs when the uri was not pending, so an unknown uri with an empty map
                // still triggers checkTransferDone.
                if (activityReference.selectedFriends.isEmpty()) {
                    FileShareActivity.checkTransferDone(activityReference);
                }
                break;
            case 3001:
            case 3002:
                // Both events copy every still-pending entry into originalSelection. This handler
                // does not clear selectedFriends itself.
                activityReference.originalSelection.putAll(activityReference.selectedFriends);
                FileShareActivity.checkTransferDone(activityReference);
                break;
            default:
                break;
            }
        }
    }
}
