/*
 * Timer task that GuideMessageHandler schedules one second after logout; it calls
 * GuideActivity.onKickedOut on the Timer's thread, not the UI thread.
 */
package com.talletia.ucs.ui.main;

import java.util.TimerTask;

final class LogoutTask extends TimerTask {
	final GuideMessageHandler handler;
	private final GuideActivity activity;

	LogoutTask(GuideMessageHandler handler, GuideActivity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.onKickedOut();
	}
}
