/*
 * Adapter for the WAN mode drop-down list. Each row is a plain TextView. A click posts message 1
 * with the row position as selIndex, the same message PppoeNetworkCallback sends.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 连接方式下拉列表：选中后向Handler发送消息1，数据selIndex为选中的位置
 */
final class PppoeModeAdapter extends BaseAdapter {

	private final Activity activity;
	private final Handler handler;
	/**
	 * Elements are cast to CharSequence in getView, so every item must be a CharSequence.
	 */
	private final ArrayList items;

	PppoeModeAdapter(Activity activity, Handler handler, ArrayList items) {
		this.activity = activity;
		this.handler = handler;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused; any other view type is replaced with a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setPadding(24, 20, 24, 20);
		view.setText((CharSequence) items.get(position));
		// The listener is set again on every bind so it holds the current position, not the
		// position from when the row was first used.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(1);
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				msg.setData(data);
				msg.sendToTarget();
			}
		});
		return view;
	}
}
