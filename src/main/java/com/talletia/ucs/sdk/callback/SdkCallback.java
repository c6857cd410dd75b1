/*
 * Stores the handler in the shared concurrent cache under name when built, and removes that entry
 * in unregister.
 */
package com.talletia.ucs.sdk.callback;

import android.os.Handler;

import com.talletia.ucs.UCSApplication;

/**
 * Registers a screen's handler under a name so that it receives the SDK's broadcast messages,
 * until unregister is called.
 */
public final class SdkCallback
{
    private final String name;

    public SdkCallback(String name, Handler handler)
    {
        this.name = name;
        // Registering again under the same name replaces the stored handler.
        UCSApplication.getInstance().getDataStore().getConcurrentCache().put(name, handler);
    }

    public final void unregister()
    {
        UCSApplication.getInstance().getDataStore().getConcurrentCache().remove(name);
    }
}
