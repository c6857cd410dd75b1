/*
 * Mirrors GuideActivity's sliding pane state into bottomMenuEnabled: false while the pane is open,
 * true once it closes; intermediate slide offsets change nothing.
 */
package com.talletia.ucs.ui.main;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

final class PanelSlideListener
  implements SlidingPaneLayout.PanelSlideListener
{
  final GuideActivity activity;
  
  PanelSlideListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void onPanelClosed(View view) {
    activity.bottomMenuEnabled = true;
  }
  
  public final void onPanelOpened(View view) {
    activity.bottomMenuEnabled = false;
  }
  
  public final void onPanelSlide(View view, float f) {}
}
