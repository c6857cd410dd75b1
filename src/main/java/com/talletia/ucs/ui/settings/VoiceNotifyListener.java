/*
 * Copies a switch toggle onto the settings screen's sound-on-new-message switch. It then saves the
 * switch's resulting state under "new_msg_notify_voice" through SettingsActivity.savePreference.
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.ui.common.view.SwitchStateListener;

final class VoiceNotifyListener implements SwitchStateListener {
    
    final SettingsActivity activity;
    
    VoiceNotifyListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(boolean isChecked) {
        activity.remindSoundSlip.setChecked(isChecked);
        SettingsActivity.savePreference("new_msg_notify_voice", activity.remindSoundSlip
                .isChecked());
    }
}
