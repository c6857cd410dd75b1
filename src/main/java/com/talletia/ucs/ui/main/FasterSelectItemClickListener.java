/*
 * Turns a tap anywhere on a fast-select row into a click on that row's check view, so the whole
 * row shares the check view's own click handling.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.R;

/**
 * 快速选择 ListView Item点击监听
 * 
 */
final class FasterSelectItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final FasterSelectActivity activity;

    FasterSelectItemClickListener(FasterSelectActivity fasterselectactivity) {
        super();
        activity = fasterselectactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view,
            int position, long id) {
        view.findViewById(R.id.friend_iv_check).performClick();
    }
}
