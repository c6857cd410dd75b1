/*
 * Caches the child views of one guide list row, so GuideListAdapter can rebind recycled rows
 * without repeated lookups; iconViews holds the three group member icons.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类描述：界面显示控件引用
 */
final class GuideViewHolder {
	final GuideListAdapter outer;

	GuideViewHolder(GuideListAdapter guidelistadapter) {
		super();
		outer = guidelistadapter;
	}

	TextView timeText;
	TextView lastMsgText;
	TextView nameText;
	ImageView avatar;
	TextView unreadText;
	View familyPortrait;
	ImageView[] iconViews;
}
