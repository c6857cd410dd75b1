/*
 * A dialog that, on each show(), becomes cancelable by an outside touch, sits at the bottom center
 * of the screen, spans the screen width and animates with the pop_operation style.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;

public class PopOperationDialog extends Dialog
{
    public PopOperationDialog(Context context)
    {
        super(context, R.style.pop_operation);
    }

    @Override
    public void show()
    {
        this.setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.pop_operation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = UCSApplication.screenWidth;
        window.setAttributes(lp);
        super.show();
    }

}
