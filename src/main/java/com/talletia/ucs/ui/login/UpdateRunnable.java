/*
 * Starts the update download through UpdateManager with the download URL held by UpdateActivity,
 * passing 0 as the third argument.
 */
package com.talletia.ucs.ui.login;

import com.talletia.ucs.sdk.update.UpdateManager;

final class UpdateRunnable implements Runnable {
	final UpdateActivity activity;

	UpdateRunnable(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String url = activity.downloadUrl;
		long fileSize = activity.fileSize;
		String version = activity.version;
		UpdateManager.startDownload(url, fileSize, 0L);
	}
}
