package com.talletia.ucs.ui.login;

final class DelayedLoginRunnable implements Runnable {
    final LoginHandler handler;
    private final LoginActivity activity;

    DelayedLoginRunnable(LoginHandler handler, LoginActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LoginActivity.hideProgress(activity);
    }
}
