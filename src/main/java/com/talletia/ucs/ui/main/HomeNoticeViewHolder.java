/*
 * Holds the views of one notice row so a reused row can be rebound without searching its view tree
 * again. It has no logic and is filled field by field from outside.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for one notice, kept under the layout id tag. icons always has three slots, icon_1 to
 * icon_3.
 */
final class HomeNoticeViewHolder
{
	final NoticeAdapter adapter;
	ImageView           portrait;
	View                groupPortrait;
	ImageView[]         icons;
	TextView            name;
	/**
	 * NoticeProfileClickListener reads this view's tag as the row's GroupJoinRequest.
	 */
	View                panelSource;
	TextView            friendName;
	TextView            source;
	TextView            status;

	HomeNoticeViewHolder(NoticeAdapter noticeadapter)
	{
		super();
		adapter = noticeadapter;
	}
}
