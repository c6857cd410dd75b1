/*
 * Backs the backup list with the activity's own backupFiles list and shows each entry in the
 * platform's two-line item layout, name above time. The adapter keeps no copy, so whoever changes
 * the list must call notifyDataSetChanged.
 */
package com.evletra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 配置备份：列表每项为备份名称和时间
 */
final class BackupListAdapter extends BaseAdapter {

	private final Context context;
	private final RouterBackupActivity activity;

	BackupListAdapter(Context context, RouterBackupActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.backupFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.backupFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, so they do not follow an entry if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when given, which is safe because every row uses the same layout.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		BackupFile file = (BackupFile) activity.backupFiles.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(file.fileName);
		((TextView) view.findViewById(android.R.id.text2)).setText(file.fileTime);
		return view;
	}
}
