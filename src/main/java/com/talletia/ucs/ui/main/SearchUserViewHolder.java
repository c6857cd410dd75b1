/*
 * Caches the four views of one user search row so SearchUserResultAdapter looks them up only once
 * per inflated row.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchUserViewHolder
{
	final SearchUserResultAdapter adapter;
	ImageView                     portrait;
	TextView                      name;
	TextView                      info;
	TextView                      add;

	private SearchUserViewHolder(SearchUserResultAdapter searchuserresultadapter)
	{
		super();
		adapter = searchuserresultadapter;
	}

	/**
	 * The byte argument is unused; this constructor only makes the private one reachable from the
	 * adapter.
	 */
	SearchUserViewHolder(SearchUserResultAdapter searchuserresultadapter, byte byte0)
	{
		this(searchuserresultadapter);
	}
}
