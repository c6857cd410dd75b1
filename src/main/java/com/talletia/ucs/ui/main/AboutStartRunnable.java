/*
 * Runnable whose run starts page one's animation on the activity given at construction.
 */
package com.talletia.ucs.ui.main;

/**
 * Posted by AboutSeeyouActivity.onCreate: plays the first page's animation.
 */
final class AboutStartRunnable
  implements Runnable
{
  final AboutSeeyouActivity activity;
  
  AboutStartRunnable(AboutSeeyouActivity aboutseeyouactivity) {
    activity = aboutseeyouactivity;
  }
  
  public final void run() {
    AboutSeeyouActivity.startPageOneAnimation(activity);
  }
}
