/*
 * Fields start null and are set by the code that inflates the row; adapter refers back to the
 * owning ChatLookupAdapter.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one search result row's views, looked up once at inflation and stored as the row's tag.
 */
final class ViewHolder {
	ImageView userPortrait;
	TextView userName;
	TextView msgContent;
	TextView timeStamp;
	final ChatLookupAdapter adapter;

	ViewHolder(final ChatLookupAdapter adapter) {
		this.adapter = adapter;
	}
}
