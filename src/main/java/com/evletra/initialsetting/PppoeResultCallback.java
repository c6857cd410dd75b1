/*
 * Handles the router's current WAN settings on the second setup page. It fills the inputs and
 * applies the mode directly instead of going through a handler message.
 */
package com.evletra.initialsetting;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evletra.common.CommonUtil;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import org.json.JSONObject;

/**
 * 上网设置（TP页面）：路由器当前的WAN口设置(1120)，填入输入框并显示当前连接方式
 */
final class PppoeResultCallback implements NetworkCallback {

	private final InitialTPSettingPPPOEActivity activity;

	PppoeResultCallback(InitialTPSettingPPPOEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		InitialTPSettingPPPOEActivity.setLoadingVisible(activity, false);
		if (activity.isFinishing()) {
			return;
		}
		// The mode list is set up first, because modeItems is read further down.
		activity.initModePopup();
		// Defaults to 0 when the request fails, so the first mode's layout is shown.
		int mode = 0;
		if (stateCode == ResponseCallback.SUCCESS && obj instanceof JSONObject) {
			mode = WanSettings.fill((JSONObject) obj, activity.usernameEdit, activity.passwordEdit, new EditText[] {
					activity.ipAddressEdit, activity.maskEdit, activity.gatewayEdit, activity.dns1Edit, activity.dns2Edit });
		} else {
			CommonUtil.showToast("获取网络信息失败");
		}
		activity.selectedMode = mode;
		// The mode must be a valid index into modeItems.
		activity.modeEdit.setText((CharSequence) activity.modeItems.get(mode));
		// Exactly one of the three layouts is visible for modes 0 to 2. Example: mode 2 shows only
		// staticLayout. Any other value hides all three.
		activity.autoLayout.setVisibility(mode == 0 ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
		activity.adslLayout.setVisibility(mode == 1 ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
		activity.staticLayout.setVisibility(mode == 2 ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
	}
}
