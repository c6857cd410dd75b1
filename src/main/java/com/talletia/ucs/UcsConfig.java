package com.talletia.ucs;

import java.io.File;

/**
 * 类描述：应用程序的配置项
 */
public final class UcsConfig {

	/**
	 * Folder under "UCS" that videos saved to the phone are copied to; it ends with the separator.
	 */
	public static final String videoDir = "video" + File.separator;
}
