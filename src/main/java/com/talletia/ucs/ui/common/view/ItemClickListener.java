/*
 * Ties one item view of HorizontialListView to the index it had when refresh built it, and
 * forwards its clicks with that index to performItemClick.
 */
package com.talletia.ucs.ui.common.view;

import android.view.View;

/**
 * 横向列表中某一项的点击
 */
final class ItemClickListener implements View.OnClickListener
{
    final HorizontialListView listView;

    private final int position;

    ItemClickListener(HorizontialListView listView, int position)
    {
        this.listView = listView;
        // Fixed per instance; refresh creates new listeners, so indexes match the current data.
        this.position = position;
    }

    @Override
    public final void onClick(View v)
    {
        listView.performItemClick(v, position);
    }
}
