package com.talletia.ucs.ui.chat;

import android.support.v4.view.ViewPager;

final class PreviewPageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final ChatImagePreviewActivity activity;

    PreviewPageChangeListener(final ChatImagePreviewActivity activity)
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
     * Page 0 is an empty placeholder, so page p shows message p and page 1 of 5 messages shows
     * "1/5".
     */
    public final void onPageSelected(int position)
    {

        activity.pageIndicator.setText(String.valueOf(position) + "/" + activity.messages.size());
    }
}
