/*
 * Runs on the thread that syncInvites starts. It first marks the current user's sending messages
 * failed, then walks the in-memory users of type -2. Entries already re-keyed to a referer, whose
 * id differs from their mobile, get a fresh add-contact request. Entries still keyed by their
 * mobile are gathered into one SMS check request, answered by InviteResultCallback.
 */
package com.talletia.ucs.sdk.session;

import android.text.TextUtils;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.request.action.SmsCheckRequest;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.Collection;

/** Synchronize the invite sms states. */
final class InviteSyncTask implements Runnable {
    /** The message session manager. */
    final FriendInviteManager manager;

    /**
     * Create the synchronization task.
     *
     * @param manager The friend manager
     */
    InviteSyncTask(FriendInviteManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.dataManager.markSendingMsgsFailed(SessionManager.currentUser.getUserId());

        StringBuffer buffer = new StringBuffer();

        Collection<UserInfo> infos = manager.session.getSessionStore().getAllUsers().values();
        for (UserInfo info : infos) {
            if (info.getUserType() == -2) {
                if (!info.getUserId().equals(info.getMobile())) {
                    ImsRequests.sendAddContact(info.getUserId(), manager.context
                            .getString(R.string.comes_from),
                            1);
                } else {
                    buffer.append(info.getMobile()).append(";");
                }
            }
        }

        String mobiles = buffer.toString();
        // The trailing separator is cut, so "m1;m2;" is sent as "m1;m2"; with no pending mobiles
        // no request is made.
        if (!TextUtils.isEmpty(mobiles) && mobiles.endsWith(";")) {
            mobiles = mobiles.substring(0, mobiles.length() - 1);
            SmsCheckRequest checker = new SmsCheckRequest(
                    new InviteResultCallback(manager));
            checker.setMobiles(mobiles).execute();
        }
    }
}
