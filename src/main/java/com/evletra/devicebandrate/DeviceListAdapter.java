/*
 * Shows the devices in the DeviceListManager singleton as an expandable list, with one group per
 * device and exactly one detail child. Every row is read live from that shared list by position.
 * The group row is one TextView with icon, name, state, IP and an optional rate. The child row
 * adds MAC, vendor and find time, plus a disable button that hands the device to the owner's
 * Handler.
 */
package com.evletra.devicebandrate;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletra.NetworkActivity_new;
import com.evletra.common.CommonUtil;
import com.evletra.common.DeviceListManager;
import com.evletra.common.RouterConfig;
import com.evletra.scan.DeviceInfo;

/**
 * 设备列表：每台设备一组（图标、名称、状态），展开后为详细信息和禁用按钮。
 * 禁用按钮向Handler发送消息4（obj为设备）。
 */
public class DeviceListAdapter extends BaseExpandableListAdapter {

	private final NetworkActivity_new activity;
	private final Handler handler;
	/**
	 * When true, group rows append the device's extra info as a rate.
	 */
	private boolean rateSwitch = false;
	private boolean expandFirst = false;
	/**
	 * Captured in getGroupView and null until at least one group has been drawn, so expandFirst
	 * has no effect before the first draw.
	 */
	private ExpandableListView listView = null;

	public DeviceListAdapter(NetworkActivity_new activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** 显示各设备的实时速率 */
	public void setRateSwitch(boolean rateSwitch) {
		this.rateSwitch = rateSwitch;
	}

	/** 列表变化后自动展开第一项 */
	public void setExpandFirst(boolean expandFirst) {
		this.expandFirst = expandFirst;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after the base notify, so the count is the new one; an empty or not-yet-drawn list
		// skips the expansion.
		if (expandFirst && getGroupCount() > 0 && listView != null) {
			listView.expandGroup(0);
		}
	}

	/**
	 * Positions index straight into the manager's list, so an index past its size fails in get.
	 */
	private RouterConfig device(int groupPosition) {
		return (RouterConfig) DeviceListManager.getInstance().getDevices().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return DeviceListManager.getInstance().getDevices().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every device has a single detail row, so getChild ignores childPosition.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return device(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return device(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		listView = (ExpandableListView) parent;
		RouterConfig device = device(groupPosition);
		// Reuses a recycled row only if it is a TextView; all styling is set again because the row
		// may have shown another device.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(16, 12, 16, 12);
		view.setCompoundDrawablePadding(16);
		view.setCompoundDrawablesWithIntrinsicBounds(CommonUtil.getIconId(activity, device.getIcon()), 0, 0, 0);
		// Any state other than STATE_ONLINE, null included, shows as offline.
		String state = CommonUtil.STATE_ONLINE.equals(device.getState()) ? "在线" : "离线";
		String rate = rateSwitch && device.getExtraInfo() != null ? "  " + device.getExtraInfo() : "";
		view.setText(device.getName() + "\n" + state + "  " + device.getIp() + rate);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final RouterConfig device = device(groupPosition);
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(32, 8, 16, 8);
		TextView detail = new TextView(activity);
		detail.setText("MAC：" + device.getMac() + "\n厂商：" + device.getManufacturer() + "\n发现时间："
				+ device.getFindTime());
		layout.addView(detail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// The phone's own entry, whose MAC equals DeviceInfo.getLocalMac(), gets no disable
		// button.
		if (!device.getMac().equals(DeviceInfo.getLocalMac())) {
			Button prohibit = new Button(activity);
			prohibit.setText("禁用");
			prohibit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends what 4 with the RouterConfig captured when the row was built, so the
					// click targets that device even after the list changes.
					handler.obtainMessage(4, device).sendToTarget();
				}
			});
			layout.addView(prohibit);
		}
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
