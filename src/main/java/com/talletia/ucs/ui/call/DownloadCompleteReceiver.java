/*
 * A broadcast receiver for completed downloads. For each completion broadcast it looks up the
 * download's row in the system download manager and shows a toast with the title and the result.
 */
package com.talletia.ucs.ui.call;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.talletia.ucs.media.CommonUtil;

/**
 * 页面发起的下载完成时提示结果
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			return;
		}
		// The download manager's query is filtered by this id, which falls back to 0 when the
		// extra is missing.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
		// With no matching row nothing is shown. Statuses other than success or failure, such as
		// paused, are also silent.
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				CommonUtil.showToast(title + "下载成功");
			} else if (status == DownloadManager.STATUS_FAILED) {
				CommonUtil.showToast(title + "下载失败，请稍候再试");
			}
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
	}
}
