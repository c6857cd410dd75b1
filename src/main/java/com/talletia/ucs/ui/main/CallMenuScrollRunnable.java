/*
 * Runnable that shows GuideActivity's callMenuItem at offset -3 × menuDistance, one step past
 * shareMenuItem (-2) and collectionMenuItem (-1).
 */
package com.talletia.ucs.ui.main;

final class CallMenuScrollRunnable
  implements Runnable
{
  final GuideActivity activity;
  
  CallMenuScrollRunnable(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void run() {
    GuideActivity.showMenuItem(activity, activity.callMenuItem, -3 * GuideActivity.menuDistance);
  }
}
