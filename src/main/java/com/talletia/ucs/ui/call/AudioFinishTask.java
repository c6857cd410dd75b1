/*
 * Timer task that finishes the audio call activity when the timer fires, running on the timer's
 * thread.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

final class AudioFinishTask extends TimerTask
{
    final AudioDisplayActivity activity;
    
    AudioFinishTask(AudioDisplayActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void run()
    {
        activity.finish();
    }
}
