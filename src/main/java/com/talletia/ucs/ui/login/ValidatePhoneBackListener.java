/*
 * Positive-button handler for the dialog that ValidatePhoneHandler builds on result code 3: it
 * performs a click on the activity's btn_back view, so that button's own click handling runs.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

import com.seeyou.mobile.R;

final class ValidatePhoneBackListener implements android.content.DialogInterface.OnClickListener
{

    final ValidatePhoneHandler handler;
    private final ValidatePhoneActivity activity;

    ValidatePhoneBackListener(ValidatePhoneHandler validatephonehandler, ValidatePhoneActivity validatephoneactivity)
    {
        handler = validatephonehandler;
        activity = validatephoneactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.findViewById(R.id.btn_back).performClick();
    }
}
