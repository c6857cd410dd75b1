/*
 * PullCallback for GuideActivity's pull-down list. It turns pull distance into a title alpha, and
 * onRefresh starts a refresh. The fraction is the pull in pixels divided by the header height
 * minus the title bar height. When isLoading is false and the list's first visible position is 0,
 * the fraction is used directly (plus 0.2 during progress); otherwise it is combined with the
 * menuOffset that ListScrollListener last stored.
 */
package com.talletia.ucs.ui.main;

import android.view.ViewConfiguration;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.ui.main.view.PullCallback;

final class GuideScrollCallback
  implements PullCallback
{
  final GuideActivity activity;
  
  GuideScrollCallback(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void onLoadCount(int i) {
    int j = activity.headerView.getMeasuredHeight();
    int k = activity.titleLayout.getMeasuredHeight();
    // E.g. a 300 px header, a 100 px title and a pull of -50 give 50 / 200 = 0.25; equal heights
    // divide by zero and yield an infinite float.
    float f = (float)Math.abs(i) / (float)(j - k);
    if (!activity.isLoading && activity.listView.getFirstVisiblePosition() == 0) {
      GuideActivity.updateTitleAlpha(activity, f);
    } else {
      GuideActivity.updateTitleAlpha(activity, activity.menuOffset - f);
    }
  }
  
  public final void onProgress(int i) {
    // Pulls shorter than the system touch slop are ignored, so small jitters do not change the
    // title.
    if (i >= ViewConfiguration.get(activity).getScaledTouchSlop()) {
      int j = activity.headerView.getMeasuredHeight();
      int k = activity.titleLayout.getMeasuredHeight();
      float f = (float)Math.abs(i) / (float)(j - k);
      if (!activity.isLoading && activity.listView.getFirstVisiblePosition() == 0) {
        GuideActivity.updateTitleAlpha(activity, f + 0.2F);
      } else {
        GuideActivity.updateTitleAlpha(activity, f + activity.menuOffset);
      }
    }
  }
  
  public final void onRefresh() {
    if (!NetWorkReceiver.isNetworkAvailable()) {
      Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    } else {
      activity.taskRunner.refresh();
    }
  }
}
