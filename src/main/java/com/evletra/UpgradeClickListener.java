/*
 * After the WiFi check passes, builds the parameters for command 1219. If FirmwareUpdater gives a
 * file, it reads the whole file and adds its name and its Base64 content; with no file the map
 * stays empty. A read error shows a message and opens no dialog.
 */
package com.evletra;

import android.util.Base64;
import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.k.FirmwareUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 我的路由：固件升级(1219)。应用目录中有升级文件时随请求上传，否则由路由器在线升级。
 */
final class UpgradeClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	UpgradeClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!MyRouterActivity.checkWifiState(activity)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		File firmware = FirmwareUpdater.getFirmwareFile();
		if (firmware != null) {
			try {
				// The buffer size comes from the file length cast to int.
				byte[] data = new byte[(int) firmware.length()];
				FileInputStream in = new FileInputStream(firmware);
				int read = 0;
				// A single read can return fewer bytes than requested, so this loops until the
				// buffer is full.
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
				in.close();
				params.put("FileName", firmware.getName());
				// NO_WRAP keeps the encoded data on one line with no line breaks.
				params.put("Firmware", Base64.encodeToString(data, Base64.NO_WRAP));
			} catch (IOException e) {
				CommonUtil.showMessage("读取升级文件失败");
				return;
			}
		}
		RouterCommandDialog.show(activity, "升级过程中请勿断电，确定升级路由器固件吗？", "正在升级路由器", 1219, params);
	}
}
