/*
 * Lets a DialogInterface.OnClickListener serve as the negative button's View.OnClickListener on
 * CommonDialog, passing the dialog itself and BUTTON_NEGATIVE as a platform dialog would.
 */
package com.talletia.ucs.ui.common.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes the button click to the caller's listener, if any, then closes the dialog.
 */
final class NegativeButtonClickListener implements View.OnClickListener
{
    final CommonDialog dialog;

    private final DialogInterface.OnClickListener listener;

    NegativeButtonClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener)
    {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v)
    {
        if (listener != null)
        {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        // Dismissal follows every click, with or without a listener, so the listener cannot keep
        // the dialog open.
        dialog.dismiss();
    }
}
