/*
 * Runnable that calls LoginActivity.hideProgress for the activity given at construction, whenever
 * the code that posts it lets it run.
 */
package com.talletia.ucs.ui.login;

final class ProgressHideRunnable implements Runnable {
    final LoginHandler handler;
    private final LoginActivity activity;

    ProgressHideRunnable(LoginHandler handler, LoginActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LoginActivity.hideProgress(activity);
    }
}
