/*
 * Lets the user rename a device or change its icon with a long press on a device row. The long
 * press opens a two-item dialog. Renaming updates the RouterConfig and every database row with its
 * MAC, then refreshes the list. Changing the icon opens ImageGridActivity with the device's index.
 */
package com.evletra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.evletra.common.DeviceListManager;
import com.evletra.common.RouterConfig;
import com.evletra.scan.DeviceInfo;

/**
 * 设备列表：长按设备修改名称或图标
 */
final class DeviceLongClickListener implements AdapterView.OnItemLongClickListener {

	private final NetworkActivity_new activity;

	DeviceLongClickListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the flat position to a packed position so child rows can be told apart.
		// Returning false for a child row leaves the long press unhandled.
		long packed = activity.deviceListView.getExpandableListPosition(position);
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			return false;
		}
		// The group index is used directly in DeviceListManager's device list, so the expandable
		// list's groups must be in the same order as that list.
		final int index = ExpandableListView.getPackedPositionGroup(packed);
		final RouterConfig device = (RouterConfig) DeviceListManager.getInstance().getDevices().get(index);
		new AlertDialog.Builder(activity).setTitle(device.getName())
				.setItems(new String[] { "修改名称", "修改图标" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							rename(device);
						} else {
							Intent intent = new Intent(activity, ImageGridActivity.class);
							// The flag is passed as the string "false", not as a boolean, together
							// with the device's group index.
							intent.putExtra("ISPROHIBIT", "false");
							intent.putExtra("position", index);
							activity.startActivity(intent);
						}
					}
				}).show();
		return true;
	}

	private void rename(final RouterConfig device) {
		final EditText input = new EditText(activity);
		input.setText(device.getName());
		new AlertDialog.Builder(activity).setTitle("修改名称").setView(input).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank or all-space name closes the dialog with no change.
						String name = input.getText().toString().trim();
						if (name.length() == 0) {
							return;
						}
						device.setName(name);
						// Opens, updates and closes the database while holding the DeviceInfo
						// instance's lock, the same lock the other database users in this package
						// take.
						synchronized (DeviceInfo.getInstance()) {
							activity.openDeviceDb();
							Cursor cursor = activity.deviceDb.queryByMac(device.getMac());
							// Every row matching the MAC is renamed by the id in its first column,
							// so duplicate rows for one device stay consistent.
							while (cursor.moveToNext()) {
								activity.deviceDb.updateName(cursor.getInt(0), name);
							}
							cursor.close();
							NetworkActivity_new.closeDeviceDb(activity);
						}
						activity.refreshDeviceList();
					}
				}).show();
	}
}
