/*
 * Forwards every content change it is notified of to DigitalClock.updateFormat, ignoring the
 * selfChange flag.
 */
package com.talletia.ucs.ui.common.view;

import android.database.ContentObserver;

/**
 * 系统设置变化时（如切换24小时制）重新选择时间格式
 */
final class SettingsObserver extends ContentObserver
{
    final DigitalClock clock;

    SettingsObserver(DigitalClock clock)
    {
        super(null);
        this.clock = clock;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        clock.updateFormat();
    }
}
