/*
 * Runnable that calls GuideActivity.refreshFastIcons for the activity held by the
 * FastContactCancelClickListener that posted it.
 */
package com.talletia.ucs.ui.main;

/**
 * Posted by FastContactCancelClickListener once its record has been deleted.
 */
final class FastIconsRefreshRunnable
  implements Runnable
{
  final FastContactCancelClickListener outer;
  
  FastIconsRefreshRunnable(FastContactCancelClickListener listener) {
    outer = listener;
  }
  
  public final void run() {
    GuideActivity.refreshFastIcons(outer.activity);
  }
}
