/*
 * Looks up a drawable id for each of the activity's imagePaths on a background thread, then hands
 * the array to the grid's ImageGridAdapter on the UI thread. The result has one id per path, in
 * the same order.
 */
package com.evletra;

import android.os.AsyncTask;
import android.widget.GridView;

import com.evletra.common.CommonUtil;

/**
 * 图标选择：在后台查找各图标的drawable，完成后交给表格显示
 */
final class LoadImagesTask extends AsyncTask<String, Void, int[]> {

	private final ImageGridActivity activity;

	LoadImagesTask(ImageGridActivity activity, byte mode) {
		this.activity = activity;
	}

	@Override
	protected int[] doInBackground(String... params) {
		int[] ids = new int[activity.imagePaths.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = CommonUtil.getIconId(activity, activity.imagePaths[i]);
		}
		return ids;
	}

	@Override
	protected void onPostExecute(int[] ids) {
		// The grid's adapter must already be an ImageGridAdapter, or this cast fails.
		GridView grid = (GridView) activity.findViewById(ViewIds.imageGrid);
		((ImageGridAdapter) grid.getAdapter()).setImages(ids);
	}
}
