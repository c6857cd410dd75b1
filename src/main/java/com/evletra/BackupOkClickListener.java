/*
 * Starts a router backup named from the dialog's input. A blank or whitespace-only name is refused
 * with a toast; otherwise command 1301 is sent with the trimmed name, and the reply goes to the
 * activity's callback.
 */
package com.evletra;

import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.core.LoginService2;

import java.util.HashMap;

/**
 * 配置备份：以输入的名称在路由器上备份当前配置(1301)
 */
final class BackupOkClickListener implements View.OnClickListener {

	private final RouterBackupActivity activity;

	BackupOkClickListener(RouterBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimming sends "  a " as "a". The reply handler reads this same input again to name the
		// list entry.
		String name = activity.backupNameInput.getText().toString().trim();
		if (name.length() == 0) {
			CommonUtil.showToast("请输入备份名称");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Name", name);
		activity.createLoadingDialog("正在备份路由器配置");
		activity.showLoadingDialog(true);
		LoginService2.getInstance().sendRequest(activity, 1301, params, activity.callback);
	}
}
