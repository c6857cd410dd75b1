/*
 * Runs SearchHomeActivity's group search on editor action 0, 1, 3 or 6 and reports those actions
 * as handled.
 */
package com.talletia.ucs.ui.main;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchHomeEditorActionListener implements TextView.OnEditorActionListener
{
	final SearchHomeActivity activity;

	SearchHomeEditorActionListener(SearchHomeActivity searchhomeactivity)
	{
		super();
		activity = searchhomeactivity;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		boolean flag;
		if (i == 3 || i == 6 || i == 1 || i == 0)
		{
			// When a key event comes with the action, only its down half searches, so the key
			// release does not start a second search.
			if (keyevent == null || keyevent.getAction() == KeyEvent.ACTION_DOWN)
			{
				activity.searchHome();
			}
			flag = true;
		}
		else
		{
			flag = false;
		}
		return flag;
	}
}
