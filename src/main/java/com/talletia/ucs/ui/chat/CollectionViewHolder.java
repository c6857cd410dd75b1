/*
 * A view holder for one collection row. CollectionAdapter fills it once and reuses it when the row
 * is recycled.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one collection row's views, looked up once at inflation and stored as the row's tag.
 */
final class CollectionViewHolder {
	View familyPortrait;
	ImageView[] familyIcons;
	ImageView userPortrait;
	TextView userName;
	ImageView collectionImage;
	TextView videoDuration;
	TextView timeStamp;
	final CollectionAdapter adapter;

	CollectionViewHolder(CollectionAdapter adapter) {
		this.adapter = adapter;
	}
}
