/*
 * Applies the new-message switch on the settings screen. It sets the switch, saves new_msg_notify,
 * enables or disables the remind switches, and shows or hides the sound and shake rows together
 * with their divider lines.
 */
package com.talletia.ucs.ui.settings;

import android.view.View;

import com.talletia.ucs.ui.common.view.SwitchStateListener;

/**
 * New-message switch: saves the flag, and shows and enables the sound and shake rows only while
 * notifications are on.
 */
final class NewMsgNotifyListener implements SwitchStateListener {
    
    final SettingsActivity activity;
    
    NewMsgNotifyListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(boolean isChecked) {
        // The switch is set first because the value saved next is read back from it, and it now
        // equals isChecked.
        activity.newMsgNotifySlip.setChecked(isChecked);
        SettingsActivity.saveBooleanSetting("new_msg_notify", activity.newMsgNotifySlip
                .isChecked());
        // One visibility is used for all four views: VISIBLE when on, GONE when off, so hidden
        // rows take no space.
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        activity.setRemindSwitchesEnabled(isChecked);
        activity.soundLayout.setVisibility(visibility);
        activity.shakeLayout.setVisibility(visibility);
        activity.soundBottomLine.setVisibility(visibility);
        activity.newMsgBottomLine.setVisibility(visibility);
    }
}
