/*
 * Caches one home-list row's child views so HomeGroupAdapter can rebind recycled rows without
 * repeated lookups; imageViews holds the three member icons.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class HomeItemViewHolder {
	TextView nameView;
	View familyPortraitView;
	ImageView portraitView;
	ImageView[] imageViews;
	TextView newMsgView;
	final HomeGroupAdapter adapter;

	HomeItemViewHolder(HomeGroupAdapter a) {
		this.adapter = a;
	}
}
