/*
 * Handles the result of submitting a membership card QR code. It reuses the membership query
 * handling with the scan flag set, so a result toast follows.
 */
package com.talletia.ucs.ui.call;

/**
 * 提交会员卡二维码的结果：ReturnCode为200时开通成功，并提示结果
 */
final class ScanResultCallback extends VipQueryCallback {

	ScanResultCallback(ConfOrderWebViewActivity activity) {
		super(activity, true);
	}
}
