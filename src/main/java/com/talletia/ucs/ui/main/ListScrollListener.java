/*
 * Tracks GuideActivity's list scroll to drive the title bar. It copies the visible range into
 * listView's fields and sets isLoading whenever the first child is offset from the top. While
 * position 0 is first, it stores menuOffset as that offset over the header height minus the title
 * height, and applies it as title alpha. Deeper scrolls make the title fully opaque, with gray
 * icons and primary text colour.
 */
package com.talletia.ucs.ui.main;

import android.widget.AbsListView;

import com.seeyou.mobile.R;

final class ListScrollListener
  implements AbsListView.OnScrollListener
{
  final GuideActivity activity;
  
  ListScrollListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    activity.listView.firstVisiblePosition = i;
    activity.listView.lastVisiblePosition = i + j;
    // An empty list has no first child, so nothing changes until rows exist.
    if (activity.listView.getChildAt(0) != null) {
      int l = activity.headerView.getMeasuredHeight();
      float f = activity.listView.getChildAt(0).getTop();
      int i1 = activity.titleLayout.getMeasuredHeight();
      if (Math.abs(f) > 0.0F) {
        activity.isLoading = true;
      } else {
        activity.isLoading = false;
      }
      if (i == 0) {
        // E.g. a first child top of -60 with a 300 px header and a 100 px title gives 60 / 200 =
        // 0.3, which GuideScrollCallback later reuses.
        activity.menuOffset = Math.abs(f) / (float)(l - i1);
        GuideActivity.updateTitleAlpha(activity, activity.menuOffset);
      } else {
        activity.titleBar.setAlpha(1.0F);
        activity.titleText.setAlpha(1.0F);
        activity.titleLeftIcon.setImageResource(R.drawable.btn_guide_title_menu_gray_selector);
        activity.titleRightIcon.setImageResource(R.drawable.btn_guide_contact_gray_selector);
        activity.titleText.setTextColor(activity.getResources().getColor(R.color.text_primary));
      }
    }
  }
  
  public final void onScrollStateChanged(AbsListView abslistview, int i) {}
}
