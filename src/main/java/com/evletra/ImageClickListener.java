/*
 * Applies the tapped icon to a device and stores it. The intent's "position" picks the device from
 * the blacklist when prohibitFlag is "true", otherwise from the device list. Every database row
 * with the device's MAC then gets the icon, and the page finishes either way.
 */
package com.evletra;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.evletra.common.DeviceDatabase;
import com.evletra.common.DeviceListManager;
import com.evletra.common.RouterConfig;
import com.evletra.core.AppContext;
import com.evletra.scan.DeviceInfo;

/**
 * 图标选择：把选中的图标设置给设备（extra "position"为设备在列表或黑名单中的位置）并保存
 */
final class ImageClickListener implements AdapterView.OnItemClickListener {

	private final ImageGridActivity activity;

	ImageClickListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = activity.getIntent().getIntExtra("position", -1);
		RouterConfig device = null;
		if ("true".equals(activity.prohibitFlag)) {
			RouterConfig[] prohibited = DeviceListManager.getInstance().getProhibitedDevices();
			// A position that is missing (default -1) or out of range gives no device, so nothing
			// is saved.
			device = index >= 0 && index < prohibited.length ? prohibited[index] : null;
		} else if (index >= 0 && index < DeviceListManager.getInstance().getDevices().size()) {
			device = (RouterConfig) DeviceListManager.getInstance().getDevices().get(index);
		}
		if (device != null) {
			// Stores the icon's path string from imagePaths, the same array the grid is built
			// from, not its resource id.
			String icon = activity.imagePaths[position];
			device.setIcon(icon);
			DeviceDatabase db = AppContext.getInstance().getDeviceDatabase();
			// Database access is serialised on the DeviceInfo instance, as elsewhere in this
			// package.
			synchronized (DeviceInfo.getInstance()) {
				db.open();
				Cursor cursor = db.queryByMac(device.getMac());
				while (cursor.moveToNext()) {
					db.updateIcon(cursor.getInt(0), icon);
				}
				cursor.close();
				db.close();
			}
		}
		activity.finish();
	}
}
