/*
 * A comparator that sorts chat messages by send time, oldest first.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.Comparator;

final class ChatLookupDetailTimeComparator implements Comparator {
	final ChatLookupDetailActivity activity;
	
	ChatLookupDetailTimeComparator(final ChatLookupDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final int compare(final Object arg0, final Object arg1) {
		final ChatMessage msg1 = (ChatMessage) arg0;
		final ChatMessage msg2 = (ChatMessage) arg1;

		// Ascending by send time, with equal times giving 0. Only the sign of the difference is
		// returned.
		return (msg1.getSendTime() - msg2.getSendTime() > 0) ? 1 : ((msg1.getSendTime() - msg2.getSendTime() < 0) ? -1 : 0);
	}
}
