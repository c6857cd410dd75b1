/*
 * Holds the external storage root and the relative directory names used for received files,
 * images, temp files, photos and app data, each ending in the platform separator.
 */
package com.talletia.ucs;

import android.os.Environment;

import java.io.File;

/**
 * 
 * 类描述：应用程序使用的文件路径
 * 
 */
public final class FilePaths {

	/**
	 * Read once, when the class loads; the absolute path has no trailing separator.
	 */
	public static final String rootDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String receiveDir = "receiveFiles" + File.separator;

	public static final String imageDir = "image" + File.separator;

	public static final String tempDir = "temp" + File.separator;

	public static final String photoDir = "photo" + File.separator;

	public static final String seeYouDir = "SeeYou" + File.separator;
}
