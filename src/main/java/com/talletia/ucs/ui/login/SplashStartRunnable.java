/*
 * Starts the prepared intent from the splash screen, then finishes the splash so it does not stay
 * in the back stack.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;

final class SplashStartRunnable implements Runnable {
    final SplashActivity activity;
    private final Intent intent;

    SplashStartRunnable(SplashActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        activity.startActivity(intent);
        activity.finish();
    }
}
