/*
 * Owns a LoginManager bound to the screen's name and handler. register forwards the account
 * details, and release calls unregisterHandler on it.
 */
package com.talletia.ucs.sdk.client;

import android.os.Handler;

import com.talletia.ucs.sdk.session.LoginManager;

/**
 * Registers an account by user name for a screen. The result reaches the screen's handler as
 * what 84, arg1 0 on success with the user name in obj, otherwise a message to show in obj.
 */
public final class RegisterClient
{
    private final LoginManager loginManager;

    public RegisterClient(String name, Handler handler)
    {
        // Each client builds its own LoginManager.
        loginManager = new LoginManager(name, handler);
    }

    public final void register(String userName, String password)
    {
        loginManager.register(userName, password);
    }

    public final void release()
    {
        loginManager.unregisterHandler();
    }
}
