package com.talletia.ucs.ui.main;

/**
 * Posted by InviteClickListener once its record has been deleted.
 */
final class PostInviteRunnable
  implements Runnable
{
  final InviteClickListener outer;
  
  PostInviteRunnable(InviteClickListener inviteclicklistener) {
    outer = inviteclicklistener;
  }
  
  public final void run() {
    GuideActivity.refreshFastIcons(outer.activity);
  }
}
