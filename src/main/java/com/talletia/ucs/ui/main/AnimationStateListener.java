package com.talletia.ucs.ui.main;

final class AnimationStateListener
  implements com.a.a.b
{
  final GuideActivity activity;
  
  AnimationStateListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void a(com.a.a.a a1) {}
  
  /**
   * Only b re-enables bottomMenu; a, c and d ignore their events.
   */
  public final void b(com.a.a.a a1) {
    activity.bottomMenu.setEnabled(true);
  }
  
  public final void c(com.a.a.a a1) {}
  
  public final void d(com.a.a.a a1) {}
}
