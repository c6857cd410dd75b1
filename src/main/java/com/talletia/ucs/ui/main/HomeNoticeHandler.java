/*
 * Refreshes the home notice list on the handler's looper. The activity is looked up again for
 * every message, and the message code decides whether notices are reloaded before the redraw.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly, so messages that arrive after it is collected are dropped.
 */
final class HomeNoticeHandler extends Handler
{
	private WeakReference activityRef;

	/**
	 * Uses the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that creates this handler.
	 */
	public HomeNoticeHandler(HomeNoticeActivity homenoticeactivity)
	{
		activityRef = new WeakReference(homenoticeactivity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		HomeNoticeActivity activity = (HomeNoticeActivity) activityRef.get();
		if (activity != null)
		{
			switch (msg.what)
			{
				// Code 18 only refreshes the list, and 39 reloads the notices first. Any other
				// code returns without refreshing.
				case 18:
					break;

				case 39:
					activity.loadNotices();
					break;

				default:
					return;
			}
			// Only codes 18 and 39 reach this line. The default branch returns before it.
			activity.noticeAdapter.notifyDataSetChanged();
		}
	}
}
