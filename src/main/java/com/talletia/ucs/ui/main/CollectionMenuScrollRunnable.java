/*
 * Runnable that shows GuideActivity's collectionMenuItem at offset -1 × menuDistance, the nearest
 * of the three positions set by the menu runnables.
 */
package com.talletia.ucs.ui.main;

final class CollectionMenuScrollRunnable
  implements Runnable
{
  final GuideActivity activity;
  
  CollectionMenuScrollRunnable(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void run() {
    GuideActivity.showMenuItem(activity, activity.collectionMenuItem, -1 * GuideActivity.menuDistance);
  }
}
