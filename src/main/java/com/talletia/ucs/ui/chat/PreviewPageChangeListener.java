package com.talletia.ucs.ui.chat;

import android.support.v4.view.ViewPager;

final class PreviewPageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final ImagePreviewActivity activity;

    PreviewPageChangeListener(final ImagePreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * The indicator is 1-based: position 0 of 5 images shows "1/5".
     */
    public final void onPageSelected(int position)
    {

        activity.pageIndicator.setText(String.valueOf(position + 1) + "/" + activity.images.size());
    }
}
