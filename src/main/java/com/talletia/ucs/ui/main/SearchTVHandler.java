/*
 * Handles the search result message (what 50) for SearchTVActivity, holding the activity weakly so
 * it can be collected while a message is pending.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class SearchTVHandler extends Handler
{
	private WeakReference activityRef;

	public SearchTVHandler(SearchTVActivity searchtvactivity)
	{
		activityRef = new WeakReference(searchtvactivity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		SearchTVActivity activity = (SearchTVActivity) activityRef.get();
		if (activity != null)
			switch (msg.what)
			{
				default:
					break;

				case 50:
					if (activity.loadingDialog.isShowing())
						activity.loadingDialog.dismiss();
					// arg1 0 gives a not-found toast; any other value hands the ArrayList in obj
					// to SearchTVActivity.handleSearchResult. The loading dialog is closed first
					// in both cases.
					if (msg.arg1 == 0)
						CommonUtil.showToast(activity.getString(R.string.faster_group_add_notexists));
					else
					{
						SearchTVActivity.handleSearchResult(activity, (ArrayList) msg.obj);
					}
					break;
			}
	}
}
