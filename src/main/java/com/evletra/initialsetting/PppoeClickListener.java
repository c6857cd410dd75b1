/*
 * Shared click and network callback for the two WAN setup pages. Exactly one activity field is
 * set, depending on the constructor, and it decides which page's views are used. A save click
 * sends the settings through WanSettings.send with this object as the callback. handleResponse
 * hides loading and, if openNext was set, moves to the next page.
 */
package com.evletra.initialsetting;

import android.view.View;
import android.widget.EditText;

import com.evletra.ViewIds;
import com.evletra.common.CommonUtil;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

/**
 * 上网设置两个页面的按钮：选择连接方式、保存设置（保存成功后进入下一页）、跳过
 */
final class PppoeClickListener implements View.OnClickListener, NetworkCallback {

	private final InitialSettingPPPOEActivity pppoeActivity;
	private final InitialTPSettingPPPOEActivity tpActivity;
	/** 保存成功后是否进入下一页 */
	private boolean openNext = false;

	PppoeClickListener(InitialSettingPPPOEActivity activity) {
		this.pppoeActivity = activity;
		this.tpActivity = null;
	}

	PppoeClickListener(InitialTPSettingPPPOEActivity activity) {
		this.pppoeActivity = null;
		this.tpActivity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (pppoeActivity != null) {
			InitialSettingPPPOEActivity a = pppoeActivity;
			// Page with action and back buttons: both save, but only action moves on afterwards.
			if (id == ViewIds.type_selector) {
				a.showTypePopup();
			} else if (id == ViewIds.action_button || id == ViewIds.back_button) {
				// openNext is decided per click and read later in handleResponse. Example:
				// back_button sets it to false, so a successful save only shows a toast.
				openNext = id == ViewIds.action_button;
				if (WanSettings.send(a.selectedType, a.pppoeAccountInput, a.pppoePasswordInput, new EditText[] {
						a.staticIpInput, a.staticMaskInput, a.staticGatewayInput, a.staticDns1Input, a.staticDns2Input },
						this)) {
					// Loading is shown only when send returns true; when it returns false, no
					// spinner is shown.
					a.showLoading("正在保存上网设置...");
					a.toggleLoading(true);
				}
			}
		} else {
			InitialTPSettingPPPOEActivity a = tpActivity;
			if (id == ViewIds.pppoeModeLayout) {
				InitialTPSettingPPPOEActivity.showModePopup(a);
			} else if (id == ViewIds.pppoeSkipButton) {
				// Skip opens the next page without saving anything.
				a.openNextPage();
			} else if (id == ViewIds.pppoeConfirmButton) {
				// On this page, confirm always moves on after a successful save.
				openNext = true;
				if (WanSettings.send(a.selectedMode, a.usernameEdit, a.passwordEdit, new EditText[] { a.ipAddressEdit,
						a.maskEdit, a.gatewayEdit, a.dns1Edit, a.dns2Edit }, this)) {
					InitialTPSettingPPPOEActivity.showLoadingDialog(a, "正在保存上网设置...");
					InitialTPSettingPPPOEActivity.setLoadingVisible(a, true);
				}
			}
		}
	}

	/** 保存设置(1121)的结果 */
	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (pppoeActivity != null) {
			// Loading is hidden before the result is checked, so the spinner clears on both
			// success and failure.
			pppoeActivity.toggleLoading(false);
		} else {
			InitialTPSettingPPPOEActivity.setLoadingVisible(tpActivity, false);
		}
		if (stateCode != ResponseCallback.SUCCESS) {
			CommonUtil.showToast("保存上网设置失败，请重试");
			return;
		}
		CommonUtil.showToast("上网设置已保存");
		if (!openNext) {
			return;
		}
		if (pppoeActivity != null) {
			pppoeActivity.goToInternetSetting();
		} else {
			tpActivity.openNextPage();
		}
	}
}
