/*
 * Caches the portrait image of one strip slot, stored as the slot view's tag by
 * GroupPortraitAdapter.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.ImageView;

final class GroupPortraitHolder {

	final GroupPortraitAdapter outer;

	GroupPortraitHolder(
			com.talletia.ucs.ui.main.view.GroupPortraitAdapter groupportraitadapter) {
		super();
		outer = groupportraitadapter;
	}

	ImageView portrait;
}
