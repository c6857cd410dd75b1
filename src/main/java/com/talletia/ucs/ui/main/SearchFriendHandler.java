/*
 * Handles the friend search result message (what 50) for SearchFriendActivity. The handler holds
 * the activity weakly so a pending message does not keep a finished activity alive, and it drops
 * the message once the activity is gone.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class SearchFriendHandler extends Handler
{
	private WeakReference activityRef;

	public SearchFriendHandler(SearchFriendActivity searchfriendactivity)
	{
		activityRef = new WeakReference(searchfriendactivity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		SearchFriendActivity activity = (SearchFriendActivity) activityRef.get();
		if (activity != null)
			switch (msg.what)
			{
				default:
					break;

				case 50:
					// The progress dialog is dismissed whatever the outcome, even when the
					// activity is no longer active.
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
					// Toasts and navigation happen only while the activity is active. arg1 0 means
					// failure; any other value counts as success with an ArrayList in obj, and an
					// empty list gets its own toast instead of opening SearchResultActivity.
					if (activity.active)
						if (msg.arg1 == 0)
							CommonUtil.showToast(activity.getString(R.string.search_result_fail));
						else
						{
							ArrayList searchFriendResultList = (ArrayList) msg.obj;
							if (searchFriendResultList.size() == 0)
								CommonUtil.showToast(activity.getString(R.string.search_result_null));
							else
							{
								Intent intent = new Intent(activity, SearchResultActivity.class);
								intent.putExtra("type", activity.searchType);
								intent.putExtra("searchStr", activity.keyword);
								intent.putParcelableArrayListExtra("list", searchFriendResultList);
								activity.startActivity(intent);
							}
						}
					break;
			}
	}
}
