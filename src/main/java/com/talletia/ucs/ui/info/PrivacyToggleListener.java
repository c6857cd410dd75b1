/*
 * Switch listener that stores the notification flag for the user identified by
 * ChatDetailFriendActivity's userId. On becomes 1 and off becomes 0; the value is set on the
 * cached user record and then written to the database by user id and owner id.
 */
package com.talletia.ucs.ui.info;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.SwitchStateListener;

final class PrivacyToggleListener implements SwitchStateListener {
    final ChatDetailFriendActivity activity;

    PrivacyToggleListener(ChatDetailFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onToggle(boolean on) {
        UserInfo user = this.activity.accountInfo.getSessionStore().getUser(this.activity.userId);
        user.setIsNotify(on ? 1 : 0);
        this.activity.dataManager.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());
    }
}
