package com.evletra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.evletra.common.CommonUtil;

public class ImageGridActivity extends Activity {
	String[] imagePaths;
	String[] imageNames;
	String prohibitFlag = null;
	LoadImagesTask loadTask = null;

	/**
	 * 启动图片加载任务
	 */
	static void startLoadImages(ImageGridActivity activity) {
		activity.loadTask = new LoadImagesTask(activity, (byte) 0);
		activity.loadTask.execute(new String[0]);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityImageGrid);
		// 1 is the portrait orientation constant, so the grid never rotates.
		setRequestedOrientation(1);
		imagePaths=CommonUtil.IMAGE_PATHS;
		imageNames=CommonUtil.IMAGE_NAMES;
		// getExtras() is null when the starting intent has no extras, so callers must always put
		// the "ISPROHIBIT" extra; a missing key just gives null.
		prohibitFlag=getIntent().getExtras().getString("ISPROHIBIT");
		GridView imagegrid=(GridView) findViewById(ViewIds.imageGrid);
		imagegrid.setAdapter(new ImageGridAdapter(this));
		imagegrid.setOnItemClickListener(new ImageClickListener(this));
	}

}
