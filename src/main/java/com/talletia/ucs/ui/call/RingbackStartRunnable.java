/*
 * A Runnable that turns on the waiting screen's ringtone player when it runs, typically after a
 * delay. It does nothing if the player is null.
 */
package com.talletia.ucs.ui.call;

final class RingbackStartRunnable implements Runnable
{
    final CallingWaitingActivity activity;
    
    RingbackStartRunnable(CallingWaitingActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        // With no ringtone player, the run does nothing.
        if (activity.ringtonePlayer != null)
        {
            activity.ringtonePlayer.setActive(true);
        }
    }
    
}
