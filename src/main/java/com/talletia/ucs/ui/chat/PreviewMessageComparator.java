/*
 * Sorts ChatMessage objects for the preview by ascending send time. Elements that are not
 * ChatMessage throw ClassCastException.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.Comparator;

/**
 * 消息按时间先后排序
 */
final class PreviewMessageComparator implements Comparator {
	final ChatImagePreviewActivity activity;

	PreviewMessageComparator(final ChatImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		// Two messages sent in the same millisecond compare equal, so their relative order is left
		// to the sort.
		ChatMessage msg1 = (ChatMessage) obj1;
		ChatMessage msg2 = (ChatMessage) obj2;
		// Only the sign of the difference is returned, so a large gap is never cut to an int.
		return msg1.getSendTime() - msg2.getSendTime() > 0 ? 1 : (msg1.getSendTime() - msg2.getSendTime() < 0 ? -1 : 0);
	}
}
