/*
 * Hands downloads started in the page's WebView to the system download manager. Each file goes to
 * the "/UCS/download" folder of the public external storage, with a visible progress notification
 * and a toast.
 */
package com.talletia.ucs.ui.call;

import android.app.DownloadManager;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.talletia.ucs.media.CommonUtil;

/**
 * 页面发起的下载交给系统下载管理器，保存到/UCS/download
 */
final class DownloadListenerImpl implements DownloadListener {
	final ConfOrderWebViewActivity activity;

	DownloadListenerImpl(ConfOrderWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// The file name comes from the URL, the Content-Disposition header and the MIME type. It
		// is used both as the notification title and as the saved file name.
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName);
		request.setMimeType(mimetype);
		request.setDestinationInExternalPublicDir("/UCS/download", fileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		// enqueue returns at once. The result arrives later as a completion broadcast.
		activity.downloadManager.enqueue(request);
		CommonUtil.showToast(fileName + "开始下载");
	}
}
