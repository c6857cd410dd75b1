/*
 * Wraps message text in a SpannableString with no spans attached; null becomes an empty string.
 */
package com.talletia.ucs.media;

import android.content.Context;
import android.text.SpannableString;

/**
 * Turns message text into the spannable shown in chat lists and bubbles. Emoji stay Unicode
 * characters drawn by the system font; links are found by the views' auto-link mask.
 */
public final class NameFormatter {

    private NameFormatter() {
    }

    public static SpannableString toSpannable(Context context, String text) {
        // No spans are added here, so all styling comes from the view that shows the text.
        return new SpannableString(text == null ? "" : text);
    }
}
