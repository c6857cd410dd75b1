/*
 * Caches the views of one group search row so SearchGroupResultAdapter does not look them up on
 * every bind.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchGroupViewHolder
{
	final SearchGroupResultAdapter adapter;
	View                           portrait;
	ImageView                      defaultPortrait;
	ImageView[]                    icons;
	TextView                       name;
	TextView                       join;

	private SearchGroupViewHolder(SearchGroupResultAdapter searchgroupresultadapter)
	{
		super();
		adapter = searchgroupresultadapter;
	}

	/**
	 * The byte argument is unused; this constructor only makes the private one reachable from the
	 * adapter.
	 */
	SearchGroupViewHolder(SearchGroupResultAdapter searchgroupresultadapter, byte byte0)
	{
		this(searchgroupresultadapter);
	}
}
