/*
 * Saves a birthday picked in PersonalInfoActivity's date dialog. An unchanged date is ignored;
 * otherwise the activity's fields are updated, and with network available the text,
 * SessionManager.currentUser and the profile's birthday field follow.
 */
package com.talletia.ucs.ui.info;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

final class PersonalBirthdayListener implements
		android.app.DatePickerDialog.OnDateSetListener {
	final PersonalInfoActivity activity;

	PersonalBirthdayListener(PersonalInfoActivity parent) {
		activity = parent;
	}

	@Override
	public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		if (activity.birthYear == year && activity.birthMonth == monthOfYear
				&& activity.birthDay == dayOfMonth) {
			return;
		} else {
			activity.birthYear = year;
			activity.birthMonth = monthOfYear;
			activity.birthDay = dayOfMonth;
		}

		if (CommonUtil.checkNetworkAvailable(true)) {
			// DatePicker months start at 0, so one is added: picking year 2000, month 0, day 5
			// shows 2000-1-5, with no zero padding.
			activity.birthdayText.setText(new StringBuilder().append(activity.birthYear)
					.append("-").append(activity.birthMonth + 1).append("-")
					.append(activity.birthDay).toString());

			String birthday = activity.birthdayText.getText().toString().trim();
			SessionManager.currentUser.setBirthday(birthday);
			ImsRequests.updateUserProfile("birthday");
		}
	}
}
