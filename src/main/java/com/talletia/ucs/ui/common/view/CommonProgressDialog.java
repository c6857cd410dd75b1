/*
 * A progress dialog with its own theme and layout, whose message line setMessage can change after
 * construction.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seeyou.mobile.R;

public final class CommonProgressDialog extends Dialog
{
    private TextView messageView;

    private ProgressBar progressBar;

    public CommonProgressDialog(Context context)
    {
        super(context, R.style.progressDialogTheme);
        // setContentView is not overridden here, so the layout becomes the whole dialog content
        // before its views are looked up.
        this.setContentView(R.layout.view_common_progress_dialog);
        this.messageView = ((TextView)this.findViewById(R.id.comm_progress_dialog_msg));
        this.progressBar = ((ProgressBar)this.findViewById(R.id.comm_progress_dialog_progress));
    }

    public final void setMessage(CharSequence s)
    {
        this.messageView.setText(s);
    }
}
