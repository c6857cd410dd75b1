/*
 * Keeps a single shared instance, and getInstance ignores its context argument. convert turns null
 * into "" and returns any other text unchanged.
 */
package com.talletia.ucs.media;

import android.content.Context;

/**
 * Prepares typed text for the message input. Emoji are kept as Unicode characters, which the
 * system font draws, so the text needs no change.
 */
public final class EmojiConverter {

    private static EmojiConverter instance;

    private EmojiConverter() {
    }

    public static synchronized EmojiConverter getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiConverter();
        }
        return instance;
    }

    public final String convert(String text) {
        // Callers can use the result without a null check.
        return text == null ? "" : text;
    }
}
