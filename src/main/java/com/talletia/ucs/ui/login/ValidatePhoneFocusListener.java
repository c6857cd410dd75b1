/*
 * Negative-button handler for the dialog that ValidatePhoneHandler builds on result code 3: it
 * moves input focus back to the activity's phone number field so the number can be edited.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

final class ValidatePhoneFocusListener
    implements android.content.DialogInterface.OnClickListener
{

    final ValidatePhoneHandler handler;
    private final ValidatePhoneActivity activity;

    ValidatePhoneFocusListener(ValidatePhoneHandler validatephonehandler, ValidatePhoneActivity validatephoneactivity)
    {
        handler = validatephonehandler;
        activity = validatephoneactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.phoneInput.requestFocus();
    }
}
