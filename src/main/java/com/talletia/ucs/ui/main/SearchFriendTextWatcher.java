/*
 * Shows SearchFriendActivity's search button only while the input holds text. INVISIBLE rather
 * than GONE keeps the button's space, so the layout does not shift as text appears and disappears.
 * The before and on-change callbacks are required by TextWatcher and do nothing.
 */
package com.talletia.ucs.ui.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchFriendTextWatcher implements TextWatcher
{
	final SearchFriendActivity activity;

	SearchFriendTextWatcher(SearchFriendActivity searchfriendactivity)
	{
		super();
		activity = searchfriendactivity;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		if (editable.toString().equals(""))
			activity.searchButton.setVisibility(View.INVISIBLE);
		else
			activity.searchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}
}
