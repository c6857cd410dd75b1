package com.talletia.ucs;

import java.io.File;

/**
 * 类描述：应用程序使用的常量
 */
public final class AppConstants {

	/**
	 * Folder for the app's own records under the "seeyou" directory; it ends with the separator.
	 * Crash logs go to its "crash" subfolder.
	 */
	public static final String dirName = "log" + File.separator;
}
