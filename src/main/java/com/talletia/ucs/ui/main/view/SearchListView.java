/*
 * Lists search results with an optional load-more footer: each constructor inflates the footer
 * layout and attaches it, and setLoadMoreEnabled attaches or removes it together with a
 * LoadMoreScrollListener. The loading flag is set through access$1500 and cleared by stopLoading,
 * which also hides the footer panel while leaving the footer attached.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seeyou.mobile.R;

public class SearchListView extends ListView {
    private static final String TAG = SearchListView.class.getSimpleName();
    boolean loading;
    boolean loadMoreEnabled;
    LoadMoreCallback loadMoreListener;
    private View footerView;
    View footerPanel;
    private AbsListView.OnScrollListener scrollListener;

    int scrollState;

    /**
     * 构造方法
     */
    public SearchListView(Context context) {
        super(context);
        loadMoreEnabled = false;
        loading = false;
        initFooter(context);
    }

    public SearchListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        loadMoreEnabled = false;
        loading = false;
        initFooter(context);
    }

    public SearchListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        loadMoreEnabled = false;
        loading = false;
        initFooter(context);
    }

    private void initFooter(Context context) {
        // In the layout editor no footer or scroll listener is created.
        if (isInEditMode()) {
            return;
        } else {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.view_common_footer, null);
            footerPanel = footerView.findViewById(R.id.footer_panel);
            showFooter();
            scrollListener = new LoadMoreScrollListener(this);
            return;
        }
    }

    void showFooter() {
        // Adding only when the list has no footer keeps this footer from being attached twice.
        if (getFooterViewsCount() == 0)
            addFooterView(footerView);
    }

    static void access$1500(SearchListView view) {
        view.loading = true;
    }

    public final void stopLoading() {
        loading = false;
        footerPanel.setVisibility(View.GONE);
    }

    public final void setLoadMoreListener(LoadMoreCallback loadmorecallback) {
        loadMoreListener = loadmorecallback;
    }

    /**
     * Enabling re-attaches the footer if it was removed; disabling removes it and clears the
     * list's scroll listener, including one set elsewhere.
     */
    public final void setLoadMoreEnabled(boolean flag) {
        loadMoreEnabled = flag;
        if (flag) {
            showFooter();
            setOnScrollListener(scrollListener);
        } else {
            if (getFooterViewsCount() > 0)
                removeFooterView(footerView);
            setOnScrollListener(null);
        }
    }
}
