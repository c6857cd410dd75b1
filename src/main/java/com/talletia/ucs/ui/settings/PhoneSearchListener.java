/*
 * Copies a switch toggle onto the settings screen's search-by-phone switch. It then saves the
 * switch's resulting state under "setting_search_by_phone" through
 * SettingsActivity.savePreference.
 */
package com.talletia.ucs.ui.settings;

import com.talletia.ucs.ui.common.view.SwitchStateListener;

final class PhoneSearchListener implements SwitchStateListener {
    
    final SettingsActivity activity;
    
    PhoneSearchListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(boolean isChecked) {
        activity.searchByPhoneSlip.setChecked(isChecked);
        SettingsActivity.savePreference("setting_search_by_phone",
                activity.searchByPhoneSlip.isChecked());
    }
}
