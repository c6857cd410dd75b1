/*
 * Copies a named template file from the app assets under template/ into files/template in the
 * app's private storage, and reports whether the copy is there. init must run first, once
 * AppContext has a context, because loadModule uses the directory it sets. loadLegacyModule takes
 * the file name from the router brand.
 */
package com.evletra.config.template;

import android.content.Context;

import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 路由器内置模版：模版jar放在assets/template/下，使用前复制到应用目录files/template/
 */
public final class RouterModuleLoader {

	private static File templateDir;

	private RouterModuleLoader() {
	}

	public static void init() {
		templateDir = new File(AppContext.getInstance().getContext().getFilesDir(), "template");
		templateDir.mkdirs();
	}

	/** 加载指定模版，模版不存在时返回false */
	public static boolean loadModule(String name) {
		File file = new File(templateDir, name);
		// A file that already exists counts as loaded and the asset is not read again, so a
		// changed asset is not copied over an older copy.
		if (file.exists()) {
			return true;
		}
		Context context = AppContext.getInstance().getContext();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open("template/" + name);
			out = new FileOutputStream(file);
			byte[] buf = new byte[2048];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			// Deletes a partly written file so that the exists check above will not accept it
			// later.
			file.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 加载当前路由器厂商的老模版 */
	public static boolean loadLegacyModule() {
		// If the router info has no brand, string concatenation makes the name "null.jar".
		return loadModule(AppConfig.getRouterVendor() + ".jar");
	}
}
