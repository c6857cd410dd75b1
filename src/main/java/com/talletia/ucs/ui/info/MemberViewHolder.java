/*
 * Holds the views of one group member row; the three view fields are not set here and stay null
 * until assigned.
 */
package com.talletia.ucs.ui.info;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 群成员列表项的控件
 */
final class MemberViewHolder {
	final HomeMemberListAdapter adapter;
	ImageView portrait;
	TextView name;
	TextView status;

	MemberViewHolder(HomeMemberListAdapter adapter) {
		this.adapter = adapter;
	}
}
