/*
 * Mirrors a switch toggle onto the settings screen's collection switch and stores the choice under
 * "collection_notify" in the user preferences, as 1 for on and 2 for off.
 */
package com.talletia.ucs.ui.settings;

import android.content.SharedPreferences;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ui.common.view.SwitchStateListener;

final class CollectionNotifyListener implements SwitchStateListener {
    
    final SettingsActivity activity;
    
    CollectionNotifyListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(boolean isChecked) {
        activity.collectionSlip.setChecked(isChecked);
        SharedPreferences.Editor editor = CommonUtil
                .getUserPreferences()
                .edit();
        editor.putInt("collection_notify", isChecked ? 1 : 2);
        // commit() writes synchronously, so the value is saved before onToggle returns.
        editor.commit();
    }
}
