/*
 * A PagerAdapter over a fixed list of pre-built views, one page each. Each page view is its own
 * key object.
 */
package com.talletia.ucs.ui.call.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 呼叫选择的三个页面：好友、视频呼叫、语音呼叫
 */
final class CallPagerAdapter extends PagerAdapter {
    final CallSelectPager pager;

    private final List views;

    CallPagerAdapter(CallSelectPager pager, List views) {
        this.pager = pager;
        this.views = views;
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Views are never recreated. The same view from the list is added to and removed from the
        // container as the pager scrolls.
        View view = (View) views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
