/*
 * Orders ChatMessage objects by ascending send time for the message search screen, returning only
 * -1, 0 or 1.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.Comparator;

/**
 * 消息按时间先后排序
 * 
 * 
 */
final class MessageTimeComparator implements Comparator
{
	/** 搜索消息Activity */
	final ChatLookupActivity	activity;

	/**
	 * @param activity
	 *            搜索消息Activity
	 */
	MessageTimeComparator(ChatLookupActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		ChatMessage msg1 = (ChatMessage) obj1;
		ChatMessage msg2 = (ChatMessage) obj2;
		// Only the sign of the difference is used. Send times 200 and 100 give 1, the reverse
		// order gives -1, and equal times give 0.
		return msg1.getSendTime() - msg2.getSendTime() > 0 ? 1 : (msg1
				.getSendTime() - msg2.getSendTime() < 0 ? -1 : 0);
	}
}
