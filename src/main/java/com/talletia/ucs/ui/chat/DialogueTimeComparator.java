/*
 * A comparator for the dialogue screen that sorts chat messages so that older ones come first.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.Comparator;

/**
 * Orders ChatMessages by ascending send time, oldest first.
 */
final class DialogueTimeComparator implements Comparator {
    final DialogueActivity activity;
    DialogueTimeComparator(DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object arg0, Object arg1) {
        ChatMessage entity1 = (ChatMessage) arg0;
        ChatMessage entity2 = (ChatMessage) arg1;
        // Only the sign of the difference is used, and equal times return 0.
        if (entity1.getSendTime() - entity2.getSendTime() > 0) {
            return 1;
        } else if (entity1.getSendTime() - entity2.getSendTime() < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
