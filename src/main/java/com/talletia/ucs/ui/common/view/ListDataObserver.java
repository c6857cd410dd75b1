/*
 * Registered by HorizontialListView.bindAdapter. Both data change and invalidation rebuild every
 * item through refresh; neither clears the adapter.
 */
package com.talletia.ucs.ui.common.view;

import android.database.DataSetObserver;

/**
 * 适配器数据变化时刷新横向列表
 */
final class ListDataObserver extends DataSetObserver
{
    final HorizontialListView listView;

    ListDataObserver(HorizontialListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void onChanged()
    {
        listView.refresh();
    }

    @Override
    public final void onInvalidated()
    {
        listView.refresh();
    }
}
