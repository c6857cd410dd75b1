/*
 * Applies search result and state-change messages to SearchResultActivity's lists, holding the
 * activity weakly. Messages 62 and 50 each deliver one page of group or user results, which are
 * appended to homeList or friendList. The other listed messages only refresh the matching adapter.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class SearchResultHandler extends Handler
{
	private WeakReference activityRef;

	public SearchResultHandler(SearchResultActivity searchresultactivity)
	{
		activityRef = new WeakReference(searchresultactivity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		SearchResultActivity activity = (SearchResultActivity) activityRef.get();
		if (activity != null)
			switch (msg.what)
			{
				default:
					break;

				case 62:
					activity.listView.stopLoading();
					// arg1 0 means an empty page: page is stepped back by one, load-more is
					// switched off and the list jumps to its last row.
					if (msg.arg1 == 0)
					{
						activity.page = activity.page - 1;
						activity.listView.setLoadMoreEnabled(false);
						activity.listView.setSelection(activity.listView.getCount());
					}
					else if (msg.arg1 > 0)
					{
						ArrayList searchHomeResultList = (ArrayList) msg.obj;
						activity.homeList.addAll(searchHomeResultList);
						// a full page of 20 means more results may follow
						activity.listView.setLoadMoreEnabled(searchHomeResultList.size() == 20);
						activity.listView.setSelection((activity.listView.getCount() - searchHomeResultList.size()));
						activity.homeAdapter.notifyDataSetChanged();
					}
					break;

				case 50:
					activity.listView.stopLoading();
					// The user-page branch rolls page back on arg1 0 like the group branch, but it
					// leaves load-more as it was and shows a failure toast; any nonzero arg1
					// counts as success.
					if (msg.arg1 == 0)
					{
						activity.page = activity.page - 1;
						activity.listView.setSelection(activity.listView.getCount());
						CommonUtil.showToast(activity.getString(R.string.search_result_fail));
					}
					else
					{
						ArrayList searchFriendResultList = (ArrayList) msg.obj;
						activity.friendList.addAll(searchFriendResultList);
						activity.listView.setLoadMoreEnabled(searchFriendResultList.size() == 20);
						activity.listView.setSelection((activity.listView.getCount() - searchFriendResultList.size()));
						activity.friendAdapter.notifyDataSetChanged();
					}
					break;

				case 60:
				case 64:
				case 65:
					// A refresh happens only for arg1 200 or 202, and only once homeAdapter
					// exists, since the activity may not have built it yet.
					if ((msg.arg1 == 200 || msg.arg1 == 202) && activity.homeAdapter != null)
						activity.homeAdapter.notifyDataSetChanged();
					break;

				case 51:
				case 52:
				case 21:
					if (activity.friendAdapter != null)
						activity.friendAdapter.notifyDataSetChanged();
					break;
			}
	}
}
