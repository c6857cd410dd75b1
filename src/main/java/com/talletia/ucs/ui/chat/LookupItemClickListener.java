/*
 * Opens ChatLookupDetailActivity for the tapped message row of ChatLookupActivity, passing the
 * message's send time and id as extras.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.ChatMessage;

/**
 * 消息项条目点击事件
 */
final class LookupItemClickListener implements AdapterView.OnItemClickListener {
	final ChatLookupActivity activity;

	LookupItemClickListener(final ChatLookupActivity chatLookupActivity) {
		activity = chatLookupActivity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The message is read from the tag on the row's userPortrait view rather than from
		// position, so each row view must carry its ChatMessage there.
		final ChatMessage msg = (ChatMessage) view.findViewById(R.id.userPortrait).getTag();
		final Intent intent = new Intent();
		intent.setClass(activity, ChatLookupDetailActivity.class);
		intent.putExtra("msgTime", msg.getSendTime());
		intent.putExtra("msgId", msg.getMsgId());
		activity.startActivity(intent);
	}
}
