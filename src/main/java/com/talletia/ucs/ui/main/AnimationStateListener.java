/*
 * Animator listener tied to one GuideActivity, used to hand its bottomMenu back to the user once
 * an animation is over.
 */
package com.talletia.ucs.ui.main;

final class AnimationStateListener
  implements android.animation.Animator.AnimatorListener
{
  final GuideActivity activity;
  
  AnimationStateListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void onAnimationStart(android.animation.Animator a1) {}
  
  /**
   * Only onAnimationEnd re-enables bottomMenu; the other callbacks ignore their events.
   */
  public final void onAnimationEnd(android.animation.Animator a1) {
    // Android also calls onAnimationEnd after onAnimationCancel, so a cancelled animation
    // re-enables the menu as well.
    activity.bottomMenu.setEnabled(true);
  }
  
  public final void onAnimationCancel(android.animation.Animator a1) {}
  
  public final void onAnimationRepeat(android.animation.Animator a1) {}
}
