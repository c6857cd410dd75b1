/*
 * Replaces the platform digital clock with one whose time pattern shows hours and minutes only,
 * choosing a 24-hour or 12-hour pattern from the system setting. A content observer on the system
 * settings is registered in initialize at construction and unregistered on detach. It is
 * registered again on the next attach. Each attach creates a new Handler and ClockTicker and runs
 * the ticker once immediately.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Calendar;

/**
 * description：重写DigitalClock控件，去除了秒的部分
 * 
 */
public class DigitalClock extends android.widget.DigitalClock
{
    
    Calendar calendar;
    
    String format;
    
    private SettingsObserver settingsObserver;
    
    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow. It tells attach whether
     * the observer must be registered again, because the first attach follows initialize, which
     * has already registered it.
     */
    boolean detached = false;
    
    Runnable tickRunnable;
    
    Handler handler;
    
    public DigitalClock(Context context, AttributeSet attr)
    {
        super(context, attr);
        
        initialize();
    }
    
    public DigitalClock(Context context)
    {
        super(context);
        
        initialize();
    }
    
    private void initialize()
    {
        if (calendar == null)
        {
            calendar = Calendar.getInstance();
        }
        
        settingsObserver = new SettingsObserver(this);
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true,
                settingsObserver);
        
        updateFormat();
    }
    
    /**
     * Re-reads the 24-hour system setting on every call, so a changed setting takes effect only
     * when this runs again. Neither pattern contains seconds; the 12-hour one adds an AM/PM
     * marker.
     */
    final void updateFormat()
    {
    	if (DateFormat.is24HourFormat(getContext()))
    	{
    		format = "kk:mm";
    	}
    	else
    	{
    		format = "h:mm aa";
    	}
        
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        if (detached)
        {
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                    true,
                    settingsObserver);
        }
        detached = false;
        super.onAttachedToWindow();
        // A fresh Handler and ticker are made on every attach, replacing the ones from any earlier
        // attach.
        handler = new Handler();
        
        tickRunnable = new ClockTicker(this);   
        // Runs the new ticker once directly on this thread rather than posting it.
        tickRunnable.run();
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        detached = true;
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }
    
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(event);
        // Reports this subclass's class name to accessibility services instead of the platform
        // widget's name; the node-info override below does the same.
        event.setClassName(DigitalClock.class.getName());
    }
    
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DigitalClock.class.getName());
    }
}
