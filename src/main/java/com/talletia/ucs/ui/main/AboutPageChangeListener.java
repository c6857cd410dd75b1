/*
 * Drives the about screen's pager. On each page selection it resets the old page's alpha, records
 * the new page in currentPage, highlights its dot and starts that page's animation. Scroll
 * progress and state changes are ignored.
 */
package com.talletia.ucs.ui.main;

import android.support.v4.view.ViewPager;

/**
 * Hides the page that is left, marks the dot of the new page and plays the new page's animation.
 */
final class AboutPageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final AboutSeeyouActivity activity;

    AboutPageChangeListener(AboutSeeyouActivity aboutseeyouactivity)
    {
        activity = aboutseeyouactivity;
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public final void onPageSelected(int position)
    {
        // Must run before currentPage is overwritten, since it is the old value that gets reset.
        activity.resetPageAlpha(activity.currentPage);
        activity.currentPage = position;
        // The dot is selected for any position, even one without an animation case.
        activity.selectDot(position);
        switch (position)
        {
            case 0:
                AboutSeeyouActivity.startPageOneAnimation(activity);
                break;
            case 1:
                AboutSeeyouActivity.startPageTwoAnimation(activity);
                break;
            case 2:
                AboutSeeyouActivity.startPageThreeAnimation(activity);
                break;
            case 3:
                AboutSeeyouActivity.startPageFourAnimation(activity);
                break;
            case 4:
                AboutSeeyouActivity.startPageFiveAnimation(activity);
                break;
            // Positions from 5 upward get no animation; only five pages are handled.
            default:
                break;
        }
    }
}
