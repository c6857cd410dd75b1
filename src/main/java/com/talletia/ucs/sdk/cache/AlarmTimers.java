/*
 * Holds one shared java.util.Timer and up to five lazily built timer tasks, picked by an integer
 * type: 0 AlarmUdpTask, 1 AlarmPublishTask, 2 AlarmRegisterTask, 3 AlarmKickoutTask, 4
 * AlarmUnsubTask. Callers fetch the timer with getTimer and a task with getTask, schedule the task
 * on the timer themselves, and must call cancelTask for that type before the same type can be
 * scheduled again. getTask returns null for any type outside 0 to 4, and cancelTask ignores such
 * types.
 */
package com.talletia.ucs.sdk.cache;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmTimers
{
    private java.util.Timer timer = null;
    private TimerTask udpTask = null;
    private TimerTask publishTask = null;
    private TimerTask registerTask = null;
    private TimerTask kickoutTask = null;
    private TimerTask unsubTask = null;

    /**
     * Creates the Timer on first use; the second null check inside the class lock stops two
     * threads that both saw null from each building a Timer.
     */
    public final Timer getTimer()
    {
        if (timer == null)
        {
            synchronized (AlarmTimers.class)
            {
                if (timer == null)
                	timer = new Timer();
            }
        }

        return timer;
    }

    /**
     * Returns the cached task for the type and builds it only on the first request, so repeated
     * calls without cancelTask give back the same instance.
     */
    public final TimerTask getTask(int type)
    {
    	TimerTask localTimerTask = null;
    	
    	switch (type)
        {
            case 0:
                if (udpTask == null)
                	udpTask = new AlarmUdpTask(this);
                localTimerTask = udpTask;

                break;
            case 1:
                if (publishTask == null)
                	publishTask = new AlarmPublishTask(this);
                localTimerTask = publishTask;

                break;
            case 2:
                if (registerTask == null)
                	registerTask = new AlarmRegisterTask(this);
                localTimerTask = registerTask;

                break;
            case 3:
                if (kickoutTask == null)
                	kickoutTask = new AlarmKickoutTask(this);
                localTimerTask = kickoutTask;

                break;
            case 4:
                if (unsubTask == null)
                	unsubTask = new AlarmUnsubTask(this);
                localTimerTask = unsubTask;

                break;
        }

        return localTimerTask;
    }

    /**
     * Cancels the task and drops the reference: java.util.Timer refuses a TimerTask that was
     * already scheduled or cancelled, so clearing the field lets the next getTask build a fresh
     * one. An absent task or an unknown type does nothing.
     */
    public final void cancelTask(int type)
    {
    
    	switch (type)
        {
            case 0:
                if (udpTask != null)
                {
                    udpTask.cancel();
                    udpTask = null;
                }

                break;
            case 1:
                if (publishTask != null)
                {
                    publishTask.cancel();
                    publishTask = null;
                }

                break;
            case 2:
                if (registerTask != null)
                {
                    registerTask.cancel();
                    registerTask = null;
                }

                break;
            case 3:
                if (kickoutTask != null)
                {
                    kickoutTask.cancel();
                    kickoutTask = null;
                }

                break;
            case 4:
                if (unsubTask != null)
                {
                    unsubTask.cancel();
                    unsubTask = null;
                }

                break;
        }
    }
}
