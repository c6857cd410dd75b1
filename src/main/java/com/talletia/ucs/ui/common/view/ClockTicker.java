/*
 * Each run writes the current time into the clock's calendar, formats it as text, then reposts
 * itself at the next whole second of uptime. Once the clock's detached flag is set it returns
 * without reposting, which ends the chain.
 */
package com.talletia.ucs.ui.common.view;

import android.os.SystemClock;
import android.text.format.DateFormat;

/**
 * 每秒刷新一次显示的时间，控件移出窗口后停止
 */
final class ClockTicker implements Runnable
{
    final DigitalClock clock;

    ClockTicker(DigitalClock clock)
    {
        this.clock = clock;
    }

    @Override
    public final void run()
    {
        if (clock.detached)
        {
            return;
        }
        clock.calendar.setTimeInMillis(System.currentTimeMillis());
        clock.setText(DateFormat.format(clock.format, clock.calendar));
        clock.invalidate();
        // 下一次在整秒时刷新
        long now = SystemClock.uptimeMillis();
        // Example: now 12345 gives 12345 + 655 = 13000; at exactly 13000 the next run is 14000,
        // never the same instant.
        long next = now + (1000 - now % 1000);
        clock.handler.postAtTime(this, next);
    }
}
