/*
 * A field-only holder for one friend-select row's views. It is tied to the FriendSelectAdapter
 * that builds it and is read back when the row is reused.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类描述：界面显示控件引用
 */
final class FriendSelectViewHolder {
	/**
	 * The adapter that created this holder.
	 */
	final FriendSelectAdapter outer;
	FriendSelectViewHolder(FriendSelectAdapter friendselectadapter) {
		super();
		outer = friendselectadapter;
	}

	/**
	 * Looked up once per inflated row. The audio, video and check views also carry the row's user
	 * ID as their tag.
	 */
	ImageView portrait;
	TextView name;
	TextView status;
	ImageView videoButton;
	ImageView audioButton;
	ImageView checkBox;
}
