/*
 * Turns the prohibited-device list in DeviceListManager into ListView rows, each with an icon, the
 * name and MAC, and a button. Pressing the button sends message 5 to the given handler with the
 * device as obj, and that handler carries out the action. Count and items come from a fresh array
 * on every call, so changes to the list appear after notifyDataSetChanged.
 */
package com.evletra.devicebandrate;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletra.NetworkActivity_new;
import com.evletra.common.CommonUtil;
import com.evletra.common.DeviceListManager;
import com.evletra.common.RouterConfig;

/**
 * 设备列表：黑名单抽屉中的设备，解除禁用按钮向Handler发送消息5（obj为设备）
 */
public class BandRateAdapter extends BaseAdapter {

	private final NetworkActivity_new activity;
	private final Handler handler;

	public BandRateAdapter(NetworkActivity_new activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Copies the list to an array just to get its length, and getItem copies it again, so both
		// reflect the list at the moment of the call.
		return DeviceListManager.getInstance().getProhibitedDevices().length;
	}

	@Override
	public Object getItem(int position) {
		return DeviceListManager.getInstance().getProhibitedDevices()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below sends this row's device, not whatever is at that
		// position later.
		final RouterConfig device = (RouterConfig) getItem(position);
		// convertView is not reused; every call builds a new row.
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(16, 8, 16, 8);
		TextView name = new TextView(activity);
		name.setCompoundDrawablePadding(16);
		name.setCompoundDrawablesWithIntrinsicBounds(CommonUtil.getIconId(activity, device.getIcon()), 0, 0, 0);
		name.setText(device.getName() + "\n" + device.getMac());
		// Width 0 with weight 1 lets the text fill the space the button leaves.
		layout.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button allow = new Button(activity);
		allow.setText("解除禁用");
		allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message, and sendToTarget delivers it on the
				// handler's thread.
				handler.obtainMessage(5, device).sendToTarget();
			}
		});
		layout.addView(allow);
		return layout;
	}
}
