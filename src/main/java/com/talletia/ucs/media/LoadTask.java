/*
 * One image request: the source path, the target view, the cache path built by display(), and the
 * requested size.
 */
package com.talletia.ucs.media;

import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;

/**
 * 类描述：表示一个图片加载请求。
 */
final class LoadTask {
	// 路径
	String path;

	// 显示图片的View
	ImageView view;

	TextView textView;

	/** 图片的缓存路径 */
	String cachePath;

	/** 默认占位图 */
	int placeholderRes;

	final ImageLoader owner;

	/**
	 * When width or height is 0, the worker does not scale the image and caches it under the bare
	 * path instead of path+width+height.
	 */
	int width = 0;

	int height = 0;

	LoadTask(ImageLoader owner, ImageView view, String path,
			String cachePath, int width, int height) {
		this.owner = owner;
		this.view = view;
		this.path = path;
		this.cachePath = cachePath;
		placeholderRes = R.drawable.camera_default;
		this.width = width;
		this.height = height;
	}
}
