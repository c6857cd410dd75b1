package com.talletia.ucs.sdk.session;

import java.util.TimerTask;

/** Reset the relogin flag. */
final class ReloginResetTask extends TimerTask {
    /** The message session manager. */
    final FriendInviteManager manager;
    
    /**
     * Create the reset task.
     * 
     * @param manager The friend manager
     */
    ReloginResetTask(FriendInviteManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // This runs on the Timer thread 10 seconds after a manual relogin, so the next press is
        // accepted.
        manager.reloginPending = false;
    }
}
