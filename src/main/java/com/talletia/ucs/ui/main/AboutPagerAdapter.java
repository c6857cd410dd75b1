/*
 * Serves a fixed list of page views to a ViewPager, adding and removing the same objects rather
 * than creating new ones.
 */
package com.talletia.ucs.ui.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the already inflated page views of AboutSeeyouActivity, one per position.
 */
final class AboutPagerAdapter extends PagerAdapter
{
    final AboutSeeyouActivity activity;

    private final List pages;

    AboutPagerAdapter(AboutSeeyouActivity aboutseeyouactivity, List list)
    {
        activity = aboutseeyouactivity;
        pages = list;
    }

    @Override
    public final int getCount()
    {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        // Each page view is added as it is, so it must have no other parent at that moment;
        // destroyItem removing it keeps that true.
        View page = (View) pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }
}
