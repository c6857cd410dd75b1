/*
 * Starts a friend search when the keyboard reports editor action code 0, 1, 3 or 6, and returns
 * true in those cases so the event counts as handled; any other action is left to default
 * handling.
 */
package com.talletia.ucs.ui.main;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchFriendEditorActionListener implements TextView.OnEditorActionListener
{
	final SearchFriendActivity activity;

	SearchFriendEditorActionListener(SearchFriendActivity searchfriendactivity)
	{
		super();
		activity = searchfriendactivity;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		boolean flag;
		if (i == 3 || i == 6 || i == 1 || i == 0)
		{
			activity.searchFriend();
			flag = true;
		}
		else
		{
			flag = false;
		}
		return flag;
	}
}
