/*
 * After the WiFi check passes, shows a router information dialog. It is built from the brand,
 * model and firmware version held in AppConfig, the activity's SSID, the management address from
 * DeviceInfo and the connected-device count in AppContext. Its buttons open the internet setup
 * screen or the configuration backup screen, and the dialog is kept in routerDialog.
 */
package com.evletra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;
import com.evletra.initialsetting.InitialSettingPPPOEActivity;
import com.evletra.scan.DeviceInfo;

/**
 * 我的路由：路由器信息，可进入上网设置和配置备份
 */
final class RouterInfoClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	RouterInfoClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!MyRouterActivity.checkWifiState(activity)) {
			return;
		}
		// One field per line. DetectTask sets connectedCount only on a successful login, so here
		// it is the last value stored there.
		String info = "品牌：" + AppConfig.getRouterBrand() + "\n型号：" + AppConfig.getRouterModel()
				+ "\n固件版本：" + AppConfig.getRouterVersion() + "\nWiFi名称：" + activity.routerSsid
				+ "\n管理地址：" + DeviceInfo.getRouterAddress() + "\n已连接设备：" + AppContext.getInstance().connectedCount;
		// The positive and neutral buttons each start a new screen; any button press also closes
		// the dialog, as AlertDialog does by default.
		activity.routerDialog = new AlertDialog.Builder(activity).setTitle("路由器信息").setMessage(info)
				.setPositiveButton("上网设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, InitialSettingPPPOEActivity.class));
					}
				}).setNeutralButton("配置备份", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, RouterBackupActivity.class));
					}
				}).setNegativeButton("关闭", null).create();
		activity.routerDialog.show();
	}
}
