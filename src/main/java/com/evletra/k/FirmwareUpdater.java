/*
 * Manages firmware files kept in the app's files directory. A file counts as firmware when its
 * name contains FIRMWARE_NAME. The version is read from the text between the last "v" and the last
 * ".". prepareUpdate clears old files before a new copy, and getFirmwareFile returns one of those
 * present.
 */
package com.evletra.k;

import com.evletra.core.AppContext;

import java.io.File;
import java.util.ArrayList;

/**
 * 路由器升级文件：assets中的升级文件复制到应用目录后供升级使用，文件名以"v版本号.扩展名"结尾
 */
public final class FirmwareUpdater {

	public static final String FIRMWARE_NAME = "TL-ZTE-Common-Initialization";

	private FirmwareUpdater() {
	}

	/** 已复制的升级文件版本，没有时为"0" */
	public static String getCurrentVersion() {
		int current = 0;
		for (File file : listFirmware()) {
			String name = file.getName();
			try {
				// The highest version wins. With files ending in v3.bin and v12.bin the result is
				// "12". A name without that pattern is logged and skipped.
				current = Math.max(current,
						Integer.parseInt(name.substring(name.lastIndexOf("v") + 1, name.lastIndexOf("."))));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return String.valueOf(current);
	}

	/** 复制新版本前删除旧的升级文件 */
	public static void prepareUpdate() {
		for (File file : listFirmware()) {
			file.delete();
		}
	}

	/** 当前可用于升级的文件，没有时为null */
	public static File getFirmwareFile() {
		File[] files = listFirmware();
		// File.listFiles gives no defined order, so with several matching files any one of them
		// may be returned.
		return files.length > 0 ? files[0] : null;
	}

	private static File[] listFirmware() {
		File[] files = AppContext.getInstance().getContext().getFilesDir().listFiles();
		ArrayList<File> result = new ArrayList<File>();
		// listFiles returns null when the directory cannot be read, which yields an empty array
		// here.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().contains(FIRMWARE_NAME)) {
				result.add(files[i]);
			}
		}
		return result.toArray(new File[result.size()]);
	}
}
