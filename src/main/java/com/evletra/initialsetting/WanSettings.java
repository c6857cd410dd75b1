/*
 * Validates the internet-connection form and sends the WAN settings to the router as request 1121,
 * and fills the same form from a 1120 reply. send builds the parameter map for the chosen mode and
 * stops at the first bad field. fill writes every field regardless of mode and returns the mode to
 * select.
 */
package com.evletra.initialsetting;

import android.widget.EditText;

import com.evletra.MyRouterActivity;
import com.evletra.common.CommonUtil;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 上网设置：检查输入并发送WAN口设置(1121)，填写路由器返回的当前设置(1120)。
 * 连接方式：0自动获取，1 ADSL拨号，2静态IP。
 */
final class WanSettings {

	private WanSettings() {
	}

	/** 输入有误时提示并返回false */
	static boolean send(int mode, EditText account, EditText password, EditText[] staticInputs, NetworkCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Mode", String.valueOf(mode));
		// Mode 0 sends only Mode; mode 1 needs both account and password to be non-empty.
		if (mode == 1) {
			if (account.getText().length() == 0 || password.getText().length() == 0) {
				CommonUtil.showToast("请输入宽带账号和密码");
				return false;
			}
			params.put("UserName", account.getText().toString());
			params.put("Password", password.getText().toString());
		} else if (mode == 2) {
			// staticInputs must hold at least five fields, in the same order as these keys.
			String[] keys = { "IP", "Mask", "Gateway", "DNS1", "DNS2" };
			for (int i = 0; i < keys.length; i++) {
				String value = staticInputs[i].getText().toString().trim();
				// 备用DNS可以不填；掩码的各段可以为255
				boolean valid = i == 1 ? value.matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}")
						: MyRouterActivity.isValidIp(value);
				// An empty DNS2 (index 4) is allowed. Any other invalid field shows a toast and
				// returns false before anything is sent.
				if (!(i == 4 && value.length() == 0) && !valid) {
					CommonUtil.showToast("请输入正确的" + keys[i] + "地址");
					return false;
				}
				params.put(keys[i], value);
			}
		}
		// The reply goes to callback; returning true only means the request was issued.
		LoginService2.getInstance().request(null, 1121, params, callback);
		return true;
	}

	/** 路由器返回的当前设置：mode、account、password、ip、mask、gateway、dns1、dns2 */
	static int fill(JSONObject wan, EditText account, EditText password, EditText[] staticInputs) {
		account.setText(wan.optString("account"));
		password.setText(wan.optString("password"));
		String[] keys = { "ip", "mask", "gateway", "dns1", "dns2" };
		for (int i = 0; i < keys.length; i++) {
			staticInputs[i].setText(wan.optString(keys[i]));
		}
		int mode = wan.optInt("mode", 0);
		// Any mode outside 0 to 2 falls back to 0 (automatic), so a reply with mode 5 selects 0.
		return mode >= 0 && mode <= 2 ? mode : 0;
	}
}
