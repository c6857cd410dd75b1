/*
 * Dialog button handler that ends an audio call by simulating a tap on the activity's hangup
 * button, so the dialog reuses the button's own click logic instead of repeating it.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;
import android.view.View;

import com.seeyou.mobile.R;

final class AudioHangupListener implements DialogInterface.OnClickListener {
    final AudioDisplayActivity activity;
    
    AudioHangupListener(AudioDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        View view = this.activity.findViewById(R.id.audio_display_hangup_btn);
        view.performClick();
    }
}
