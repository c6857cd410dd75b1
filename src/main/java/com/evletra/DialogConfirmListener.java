/*
 * Confirms leaving from the home page's exit dialog. It reads which option is checked before it
 * closes the dialog.
 */
package com.evletra;

import android.view.View;
import android.widget.RadioGroup;

import com.evletra.core.LoginService2;

/**
 * 首页退出对话框：第一项注销路由器登录后退出，第二项保持登录直接退出
 */
final class DialogConfirmListener implements View.OnClickListener {

	private final MainActivity_new activity;
	private final RadioGroup optionGroup;

	DialogConfirmListener(MainActivity_new activity, RadioGroup optionGroup) {
		this.activity = activity;
		this.optionGroup = optionGroup;
	}

	@Override
	public void onClick(View v) {
		// Takes the checked button's index among the group's children. If nothing is checked, the
		// id is -1, the lookup finds no view and the index is -1, which leads to the exit without
		// logout.
		int option = optionGroup.indexOfChild(optionGroup.findViewById(optionGroup.getCheckedRadioButtonId()));
		if (activity.exitDialog != null) {
			activity.exitDialog.dismiss();
		}
		MainActivity_new.clearExitDialog(activity);
		if (option == 0) {
			// Logout is command 1009 with no parameters, and its reply goes to logoutCallback.
			LoginService2.getInstance().sendRequest(activity, 1009, null, activity.logoutCallback);
		} else {
			MainActivity_new.callSuperBackPressed(activity);
		}
	}
}
