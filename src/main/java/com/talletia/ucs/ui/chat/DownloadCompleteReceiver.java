/*
 * Reacts to download-complete broadcasts. It queries the activity's DownloadManager for the
 * finished download's row and shows a toast naming the local file on success, or the download
 * title on failure. Any other status, or a query with no row, shows nothing.
 */
package com.talletia.ucs.ui.chat;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.talletia.ucs.media.CommonUtil;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	final WebViewActivity activity;
	
	DownloadCompleteReceiver(final WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// A broadcast without the id extra falls back to 0, and that id is used as the query
			// filter.
			final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			final DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			final Cursor c_tmp = activity.downloadManager.query(query);
			// The toast is shown only when the cursor has a first row.
			if (c_tmp.moveToFirst()) {
				final int status = c_tmp.getInt(c_tmp.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
					case DownloadManager.STATUS_SUCCESSFUL:

						String messageStringTmp = c_tmp.getString(c_tmp.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

						// String.valueOf turns a missing file name into the text "null" instead of
						// throwing.
						StringBuilder sBuilder = new StringBuilder(String.valueOf(messageStringTmp)).append("下载成功");

						CommonUtil.showToast(sBuilder.toString());
						break;
					case DownloadManager.STATUS_FAILED:
						messageStringTmp = c_tmp.getString(c_tmp.getColumnIndex(DownloadManager.COLUMN_TITLE));

						final StringBuilder stringBuilder = new StringBuilder(String.valueOf(messageStringTmp)).append("下载失败，请稍候再试");

						CommonUtil.showToast(stringBuilder.toString());
						break;

				}
			}
		}
	}
}
