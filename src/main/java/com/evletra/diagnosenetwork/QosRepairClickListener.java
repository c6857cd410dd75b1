/*
 * Sends the router restart and closes the dialog at once. It uses a null context. The result goes
 * to the activity's stop listener in remote mode, otherwise to the restart listener.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;

/**
 * 网络质量对话框：修复即重启路由器
 */
final class QosRepairClickListener implements View.OnClickListener {

	private final QosDialogActivity activity;

	QosRepairClickListener(QosDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppContext.getInstance().isRemoteMode()) {
			LoginService2.getInstance().sendCommand(null, 5008, null, activity.stopListener);
		} else {
			LoginService2.getInstance().sendRequest(null, 1008, null, activity.restartListener);
		}
		activity.finish();
	}
}
