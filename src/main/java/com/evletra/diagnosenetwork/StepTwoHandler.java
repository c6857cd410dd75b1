/*
 * Handler for the IP error page. When message 0 arrives, the page repeats its IP check.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Message;

/**
 * IP异常提示页：消息0为一秒后再检查一次本机IP
 */
final class StepTwoHandler extends Handler {

	private final StepTwoFragment fragment;

	StepTwoHandler(StepTwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Re-running onResume only happens while the fragment is attached and resumed, so a
		// delayed message that arrives after the user leaves is ignored.
		if (msg.what == 0 && fragment.getActivity() != null && fragment.isResumed()) {
			fragment.onResume();
		}
	}
}
