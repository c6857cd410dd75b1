/*
 * Runnable that shows GuideActivity's shareMenuItem at offset -2 × menuDistance, between
 * collectionMenuItem (-1) and callMenuItem (-3).
 */
package com.talletia.ucs.ui.main;

final class ShareMenuScrollRunnable
  implements Runnable
{
  final GuideActivity activity;
  
  ShareMenuScrollRunnable(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void run() {
    GuideActivity.showMenuItem(activity, activity.shareMenuItem, -2 * GuideActivity.menuDistance);
  }
}
