/*
 * Turns web view downloads into DownloadManager requests. The file name starts as the last URL
 * segment, is replaced by the Content-Disposition filename when one is present, and is then cut to
 * its last path segment. The request carries the page's cookies, saves into "/UCS/download" in
 * public external storage, and shows a notification; a toast announces the start.
 */
package com.talletia.ucs.ui.chat;

import android.app.DownloadManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import com.talletia.ucs.media.CommonUtil;

import java.io.UnsupportedEncodingException;

final class WebViewDownloadListener implements DownloadListener {
	final WebViewActivity activity;
	
	WebViewDownloadListener(final WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(final String url, final String userAgent, String contentDisposition, final String mimetype, final long contentLength) {
		DownloadManager.Request requestTmp = new DownloadManager.Request(Uri.parse(url));
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		try {
			// For user agents containing "Android 4.0", the header's bytes are taken as ISO-8859-1
			// and decoded again with the platform charset.
			if (userAgent.contains("Android 4.0")) {
				contentDisposition = new String(contentDisposition.getBytes("iso8859-1"));
			}
		} catch (UnsupportedEncodingException ignored) {
			ignored.printStackTrace();
		}

		// 9 is the length of "filename=". Everything after it is kept with quotes removed, so
		// `filename="x.pdf"; size=3` gives `x.pdf; size=3`.
		int tmpIndex = 9;
		int index = contentDisposition.indexOf("filename=");
		if (index != -1) {
			fileName = contentDisposition.substring(index + tmpIndex).trim().replaceAll("\"", "");
		}
		fileName = lastPathSegment(fileName);
		requestTmp.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
		requestTmp.setTitle(fileName);
		requestTmp.setMimeType(mimetype);
		requestTmp.setDestinationInExternalPublicDir("/UCS/download", fileName);
		requestTmp.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		activity.downloadManager.enqueue(requestTmp);
		StringBuilder sBuilder = new StringBuilder(fileName).append("开始下载");

		CommonUtil.showToast(sBuilder.toString());
	}

	private static String lastPathSegment(final String name) {
		// Both slash kinds count as separators: "dir\\sub/x.pdf" gives "x.pdf", and a name with
		// neither keeps all of it, because -1 + 1 = 0.
		final int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(separator + 1);
	}

}
