/*
 * Copies a switch toggle onto the settings screen's vibrate-on-new-message switch. It then saves
 * the switch's resulting state under "new_msg_notify_shake" through
 * SettingsActivity.savePreference.
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.ui.common.view.SwitchStateListener;

final class ShakeNotifyListener implements SwitchStateListener {
    
    final SettingsActivity activity;
    
    ShakeNotifyListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(boolean isChecked) {
        activity.remindShakeSlip.setChecked(isChecked);
        SettingsActivity.savePreference("new_msg_notify_shake", activity.remindShakeSlip
                .isChecked());
    }
}
