/*
 * Shows the icon grid. The constructor starts loading the icons' drawable ids, and the count stays
 * zero until setImages delivers them, so no cells are drawn before the ids exist. Each cell is a
 * centred TextView with the icon above its name.
 */
package com.evletra;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 图标选择：每格为图标和名称
 */
final class ImageGridAdapter extends BaseAdapter {

	private final ImageGridActivity activity;
	private int[] images = null;

	ImageGridAdapter(ImageGridActivity activity) {
		this.activity = activity;
		ImageGridActivity.startLoadImages(activity);
	}

	void setImages(int[] images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.imagePaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 16, 8, 16);
		view.setText(activity.imageNames[position]);
		// images, imagePaths and imageNames are indexed by the same position, so they must have
		// the same length and order.
		view.setCompoundDrawablesWithIntrinsicBounds(0, images[position], 0, 0);
		return view;
	}
}
