/*
 * Closes the portrait popup and opens the system picker for external images; the result returns to
 * PersonalInfoActivity's onActivityResult under request code 2.
 */
package com.talletia.ucs.ui.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;

final class PersonalPickImageClickListener implements View.OnClickListener {
	final PersonalInfoActivity activity;

	PersonalPickImageClickListener(PersonalInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onClick(View v) {
		activity.portraitPopup.dismiss();
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			UcsLog.error(PersonalInfoActivity.TAG, e.toString());
			Toast.makeText(activity, R.string.no_activity_to_pick_pic,
					Toast.LENGTH_SHORT).show();
		}
	}
}
