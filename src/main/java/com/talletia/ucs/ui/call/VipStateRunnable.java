/*
 * Applies a membership result on the UI thread. Exactly one of the "member" and "become a member"
 * views is visible, and after a scan the user also gets a success or failure toast.
 */
package com.talletia.ucs.ui.call;

import android.view.View;

import com.talletia.ucs.media.CommonUtil;

/**
 * 在界面线程上按会员状态显示“会员”或“开通会员”入口
 */
final class VipStateRunnable implements Runnable {
	final ConfOrderWebViewActivity activity;
	private final boolean vip;
	private final boolean fromScan;

	VipStateRunnable(ConfOrderWebViewActivity activity, boolean vip, boolean fromScan) {
		this.activity = activity;
		this.vip = vip;
		this.fromScan = fromScan;
	}

	@Override
	public final void run() {
		// The two views always take opposite visibility, so the layout shows exactly one of them.
		activity.vipUserView.setVisibility(vip ? View.VISIBLE : View.GONE);
		activity.notVipUserView.setVisibility(vip ? View.GONE : View.VISIBLE);
		if (fromScan) {
			CommonUtil.showToast(vip ? "开通成功" : "开通失败");
		}
	}
}
