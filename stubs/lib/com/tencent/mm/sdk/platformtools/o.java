/*
 * Stand-in for the WeChat open SDK (not served by any registry): bitmap helper.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class o {
    private o() {
    }

    /** Compresses the bitmap to PNG bytes for a message thumbnail. */
    public static byte[] a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
