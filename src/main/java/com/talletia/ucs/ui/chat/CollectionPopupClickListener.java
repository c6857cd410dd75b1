/*
 * Handles the collection screen's popup buttons, dismissing the popup first. One button opens the
 * file share screen with the share id taken from the clicked view's tag and finishes this screen;
 * the other deletes the selected collection.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.R;

final class CollectionPopupClickListener implements View.OnClickListener {
	final CollectionActivity activity;

	CollectionPopupClickListener(final CollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.popupDialog.isShowing()) {
			activity.popupDialog.dismiss();
		}

		switch (v.getId()) {
			case R.id.guide_pic_from_camera:
				Intent intent1 = new Intent();
				intent1.setClass(activity, FileShareActivity.class);
				// The tag must be a Long, or the cast throws.
				intent1.putExtra("shareId", (Long) v.getTag());
				activity.startActivity(intent1);
				activity.finish();
				break;
			case R.id.guide_pic_from_album:
				CollectionActivity.deleteSelectedCollection(activity);
				break;
		}
	}

}
