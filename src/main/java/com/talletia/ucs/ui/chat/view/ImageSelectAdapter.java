/*
 * Supplies the cells of an image picker grid: each path becomes a cell with a thumbnail and a
 * toggle, and the toggle shows as checked when the path is in selectedPaths. Clicking a toggle
 * reports its path and new checked state to the ImageSelectListener. The adapter never changes
 * selectedPaths itself, so the check marks that getView draws change only when that list changes
 * and the grid is rebound.
 */
package com.talletia.ucs.ui.chat.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.ImageLoader;

import java.util.ArrayList;

public final class ImageSelectAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList paths;
	private DisplayMetrics metrics;
	private ImageSelectListener listener;
	private ArrayList selectedPaths;

	/**
	 * context must be an Activity, since the constructor casts it to read the display metrics; a
	 * null selectedPaths is replaced by an empty list, while a given list is kept by reference.
	 */
	public ImageSelectAdapter(Context context, ArrayList paths, ArrayList selectedPaths) {
		super();
		this.context = context;
		this.paths = paths;
		if(selectedPaths != null) {
			this.selectedPaths = selectedPaths;
		}
		else {
			this.selectedPaths = new ArrayList();
		}
		this.metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
	}

	public final void setOnSelectListener(ImageSelectListener selectListener) {
		this.listener = selectListener;
	}

	public final int getCount() {
		return this.paths.size();
	}

	public final Object getItem(int position) {
		return this.paths.get(position);
	}

	public final long getItemId(int position) {
		return ((long)position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageSelectHolder holder;
		boolean selected = false;
		if(convertView == null) {
			holder = new ImageSelectHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(R.layout.view_image_select, parent, false);
			holder.image = ((ImageView)convertView.findViewById(R.id.image_view));
			holder.toggle = ((ToggleButton)convertView.findViewById(R.id.toggle_button));
			holder.checkedMark = ((ImageView)convertView.findViewById(R.id.toggle_button_checked));
			convertView.setTag(holder);
		}
		else {
			holder = ((ImageSelectHolder)convertView.getTag());
		}

		String path = ((String)this.getItem(position));
		// An empty or null path shows the camera placeholder and is never shown as selected.
		if(TextUtils.isEmpty(((CharSequence)path))) {
			holder.image.setImageResource(R.drawable.camera_default);
		}
		else {
			// Non-empty paths load through the shared ImageLoader at a requested size of 100 by
			// 100.
			ImageLoader.getInstance(this.context).display(holder.image, path, 100, 100);
		}

		// The position tag tells onClick which path this toggle belongs to; it is rewritten on
		// every bind because the cell may be recycled for another position.
		holder.toggle.setTag(Integer.valueOf(position));
		holder.toggle.setOnClickListener(((View.OnClickListener)this));
		if(!TextUtils.isEmpty(((CharSequence)path))) {
			// A linear search with equals over the selected paths that stops at the first match.
			int index = 0;
			while(true) {
				if(index >= this.selectedPaths.size()) {
					break;
				}

				if(this.selectedPaths.get(index).equals(path)) {
					selected = true;
					break;
				}

				index = index + 1;
			}
		}

		// Both branches set the toggle and the mark, so a recycled cell drops its previous state.
		if(selected) {
			holder.toggle.setChecked(true);
			holder.checkedMark.setVisibility(View.VISIBLE);
		}
		else {
			holder.toggle.setChecked(false);
			holder.checkedMark.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final void onClick(View view) {
		ToggleButton button;
		// Only toggles carry the position tag; clicks on other views are ignored.
		if(!(view instanceof ToggleButton)) {
			return;
		}

		button = ((ToggleButton)view);
		int index = ((Integer)(((ToggleButton)view)).getTag()).intValue();
		// Nothing is reported when there is no listener or the index is past the end of paths; by
		// the time onClick runs, isChecked already holds the state after the click.
		if(this.paths != null && this.listener != null && index < this.paths.size()) {
			this.listener.onImageSelected(button, ((String)this.paths.get(index)), button.isChecked());
		}
	}
}
