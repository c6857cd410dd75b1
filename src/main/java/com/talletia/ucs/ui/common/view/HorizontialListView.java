/*
 * Lays out one view per adapter item in a single horizontal LinearLayout inside the scroll view.
 * bindAdapter registers a ListDataObserver, which calls refresh on every data change. refresh
 * rebuilds every child and gives each an ItemClickListener holding its index. Clicks come back
 * through performItemClick to the listener set here.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：按适配器的数据一行排开，数据变化时重新生成，点击某项时回调监听
 */
public class HorizontialListView extends HorizontalScrollView
{
    /**
     * Only child of the scroll view; its width wraps all items, so it scrolls when the items
     * overflow.
     */
    private final LinearLayout container;

    private ListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    private final DataSetObserver observer = new ListDataObserver(this);

    public HorizontialListView(Context context)
    {
        this(context, null);
    }

    public HorizontialListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public final void bindAdapter(ListAdapter listAdapter)
    {
        if (adapter != null)
        {
            // The old adapter is unregistered first so its later changes no longer rebuild this
            // list.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(observer);
        }
        // Refresh runs even for a null adapter, which clears all items.
        refresh();
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    /**
     * 按适配器当前的数据重新生成各项
     */
    public final void refresh()
    {
        container.removeAllViews();
        if (adapter == null)
        {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // A null convertView means no views are reused; every refresh inflates all items anew,
            // so cost grows with the count.
            View child = adapter.getView(i, null, container);
            child.setOnClickListener(new ItemClickListener(this, i));
            container.addView(child);
        }
    }

    /**
     * 重新布局后滚动到第position项；不存在的项（如-1）不滚动
     */
    public final void setSelection(final int position)
    {
        // Posted so it runs after the pending layout, when the child's getLeft is known.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (position >= 0 && position < container.getChildCount())
                {
                    smoothScrollTo(container.getChildAt(position).getLeft(), 0);
                }
            }
        });
    }

    final void performItemClick(View view, int position)
    {
        if (itemClickListener != null)
        {
            // The AdapterView argument is always null here, so listeners must not use it. The id
            // comes from the current adapter.
            itemClickListener.onItemClick(null, view, position, adapter.getItemId(position));
        }
    }
}
