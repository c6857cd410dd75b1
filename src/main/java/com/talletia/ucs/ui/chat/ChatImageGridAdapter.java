/*
 * A grid adapter that shows the conversation's media messages from the activity's message list. It
 * reads each file record from the message store once, caches it on the message and loads a 100 by
 * 100 image through ImageLoader. Video messages get a play mark on top.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.ImageLoader;
import com.talletia.ucs.sdk.entity.ChatMessage;

/**
 * Grid cells of the conversation's pictures and videos: a picture shows its own file, a video its
 * thumbnail with the play mark on top.
 */
final class ChatImageGridAdapter extends BaseAdapter {
	final ChatImageGridViewActivity activity;
	private final Context context;

	ChatImageGridAdapter(final ChatImageGridViewActivity activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// The count and the items come straight from the activity's list, so the adapter must be
		// notified after that list changes.
		return activity.messages.size();
	}

	@Override
	public final Object getItem(final int position) {
		return activity.messages.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_chat_image_grid_item, parent, false);
		}
		ChatMessage message = (ChatMessage) activity.messages.get(position);
		// The file record is read once and then kept on the message.
		if (message.getAttachment() == null) {
			message.setAttachment(activity.messageStore.getMediaInfo(message.getFileId()));
		}
		// Type 1 shows the full file and every other type shows the thumbnail. If no file record
		// is found the path is null and ImageLoader is given nothing to load.
		String path = message.getAttachment() == null ? null
				: message.getMsgType() == 1 ? message.getAttachment().getFilePath() : message.getAttachment().getThumbnailPath();
		ImageLoader.getInstance(context).display((ImageView) convertView.findViewById(R.id.grid_image), path, 100, 100);
		// Only type 3 shows the mark. A recycled cell has it hidden again for other types, so
		// marks do not carry over.
		convertView.findViewById(R.id.grid_video_mark).setVisibility(message.getMsgType() == 3 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
