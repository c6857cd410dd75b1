/*
 * Dialog click listener that, on any button, passes its stored content string and the owning
 * activity to DialogueActivity.deleteContent.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    final DialogueActivity activity;
    private final String content;

    DeleteClickListener(DialogueActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        DialogueActivity.deleteContent(activity, content);
    }
}
