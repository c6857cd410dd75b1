/*
 * Handles the group search result message (what 62) for SearchHomeActivity, holding the activity
 * weakly and ignoring messages once it has been collected.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class SearchHomeHandler extends Handler
{
	private WeakReference activityRef;

	public SearchHomeHandler(SearchHomeActivity searchhomeactivity)
	{
		activityRef = new WeakReference(searchhomeactivity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		SearchHomeActivity activity = (SearchHomeActivity) activityRef.get();
		if (activity != null)
		{
			switch (msg.what)
			{
				case 62:
				{
					// An inactive activity returns here, before the progress dialog is touched.
					if (!activity.active)
						return;
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
					// arg1 0 means no results. A positive arg1 carries an ArrayList of groups in
					// obj, which is passed on to SearchResultActivity. A negative arg1 only
					// dismisses the dialog.
					if (msg.arg1 == 0)
					{
						CommonUtil.showToast(activity.getString(R.string.search_result_null));
					}
					else if (msg.arg1 > 0)
					{
						ArrayList homeInfoList = (ArrayList) msg.obj;// 群组查询结果
						Intent intent = new Intent(activity, SearchResultActivity.class);
						intent.putExtra("type", activity.searchType);
						intent.putExtra("searchStr", activity.keyword);
						intent.putParcelableArrayListExtra("list", homeInfoList);
						activity.startActivity(intent);
					}
					break;
				}

				default:
					return;
			}
		}
	}
}
