/*
 * Turns a tap on the chat media grid into a ChatImagePreviewActivity launch for the tapped
 * message. It passes the user id, the message id and an autoPlay flag.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.ChatMessage;

/**
 * Opens the full-screen preview at the tapped message; a video starts playing there.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ChatImageGridViewActivity activity;

	GridItemClickListener(final ChatImageGridViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// The grid position indexes activity.messages directly, so the adapter has to show that
		// list in the same order.
		ChatMessage message = (ChatMessage) activity.messages.get(position);
		Intent intent = new Intent(activity, ChatImagePreviewActivity.class);
		intent.putExtra("userId", activity.userId);
		intent.putExtra("msgId", message.getMsgId());
		// autoPlay is true only for message type 3.
		intent.putExtra("autoPlay", message.getMsgType() == 3);
		// An open preview is brought forward and gets the new message in onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
