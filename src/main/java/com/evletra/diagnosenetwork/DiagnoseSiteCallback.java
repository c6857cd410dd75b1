/*
 * The site check may report from a background thread, so the result is posted to the UI thread
 * before touching views.
 */
package com.evletra.diagnosenetwork;

/**
 * 网络诊断：站点检测结果回到界面线程
 */
final class DiagnoseSiteCallback implements SiteCheckCallback {

	private final DiagnoseNetworkActivity activity;

	DiagnoseSiteCallback(DiagnoseNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSiteChecked(final boolean reachable) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked inside the runnable because the activity can be destroyed between
				// posting and running.
				if (activity.destroyed) {
					return;
				}
				DiagnoseNetworkActivity.siteState = reachable ? 1 : 2;
				activity.siteText.setText(reachable ? "网站访问正常" : "无法访问网站");
				activity.onSiteCheckResult(reachable);
			}
		});
	}
}
