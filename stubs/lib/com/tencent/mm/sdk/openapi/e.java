/*
 * Stand-in for the WeChat open SDK (not served by any registry): the factory of the API object.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class e {
    private e() {
    }

    /** Creates the API object for the given app id. */
    public static b a(Context context, String appId) {
        return new b(context, appId);
    }
}
