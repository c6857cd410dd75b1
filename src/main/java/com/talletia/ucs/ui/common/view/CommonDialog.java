/*
 * A dialog with a fixed frame of title row, content area and button bar. The constructor installs
 * the frame and looks up its parts; setTitle and setIcon show the title row, each button setter
 * shows the bar and its button, and setContentView and setMessage swap what sits in the content
 * area. show() then styles the buttons by which are visible and sets the window width to the
 * screen width.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;

public final class CommonDialog extends Dialog implements DialogInterface
{
    private LinearLayout titleParent;

    private LinearLayout bottomBar;

    private TextView titleView;

    private ImageView iconView;

    private LinearLayout contentParent;

    /**
     * Kept for inflating content and message views and for reading string resources.
     */
    private Context context;

    public CommonDialog(Context context)
    {
        super(context, R.style.myDialogTheme);
        // super is needed here: this class's setContentView adds into contentParent, which is
        // still null at this point.
        super.setContentView(R.layout.view_common_dialog);
        this.context = context;
        this.titleParent = ((LinearLayout)this.findViewById(R.id.comm_dialog_title_parent));
        this.bottomBar = ((LinearLayout)this.findViewById(R.id.comm_dialog_bottom));
        this.titleView = ((TextView)this.findViewById(R.id.comm_dialog_title));
        this.iconView = ((ImageView)this.findViewById(R.id.comm_dialog_icon));
        this.contentParent = ((LinearLayout)this.findViewById(R.id.comm_dialog_content));
        this.positiveButton = ((Button)this.findViewById(R.id.comm_dialog_positive_button));
        this.negativeButton = ((Button)this.findViewById(R.id.comm_dialog_negative_button));
    }

    public final void setIcon(int resId)
    {
        this.iconView.setImageResource(resId);
        this.titleParent.setVisibility(View.VISIBLE);
    }

    Button negativeButton;

    public final void setPositiveButton(int textId, DialogInterface.OnClickListener l)
    {
        this.bottomBar.setVisibility(View.VISIBLE);
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(textId);
        // The given listener is wrapped together with this dialog rather than set on the button
        // directly.
        this.positiveButton.setOnClickListener(new PositiveButtonClickListener(this, l));
    }

    Button positiveButton;

    /**
     * Builds a wrap_content TextView from its own layout and hands it to setContentView, so any
     * earlier content is replaced.
     */
    public final void setMessage(CharSequence s)
    {
        TextView textview = (TextView)LayoutInflater.from(this.context)
                .inflate(R.layout.view_common_dialog_message, null);
        textview.setText(s);

        LinearLayout.LayoutParams linearlayout$layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textview.setLayoutParams(linearlayout$layoutparams);

        this.setContentView(textview);
    }

    public final void setMessage(int resId)
    {
        this.setMessage(this.context.getResources().getString(resId));
    }

    public final void setNegativeButton(int textId, DialogInterface.OnClickListener l)
    {
        this.bottomBar.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(textId);
        this.negativeButton.setOnClickListener(new NegativeButtonClickListener(this, l));
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        // Old content is removed first, so the area holds only the newly inflated view.
        contentParent.removeAllViewsInLayout();
        contentParent.addView(LayoutInflater.from(context).inflate(layoutResID, null));
    }

    @Override
    public final void setContentView(View view)
    {
        this.contentParent.removeAllViewsInLayout();
        this.contentParent.addView(view);
    }

    @Override
    public final void setTitle(int titleId)
    {
        titleView.setText(titleId);
        titleParent.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setTitle(CharSequence title)
    {
        titleView.setText(title);
        titleParent.setVisibility(View.VISIBLE);
    }

    @Override
    public final void show()
    {
        // 0 is View.VISIBLE. With both buttons shown they get right and left backgrounds and the
        // divider appears; with one, it gets the full-width background; with none, nothing
        // changes.
        if (positiveButton.getVisibility() == 0 && negativeButton.getVisibility() == 0)
        {
            positiveButton.setBackgroundResource(R.drawable.common_dlg_rightbtn_selector);
            negativeButton.setBackgroundResource(R.drawable.common_dlg_leftbtn_selector);
            findViewById(R.id.devider_positive_negative).setVisibility(View.VISIBLE);
        }
        else if (positiveButton.getVisibility() == 0)
        {
            positiveButton.setBackgroundResource(R.drawable.common_dlg_fullbtn_selector);
        }
        else if (negativeButton.getVisibility() == 0)
        {
            negativeButton.setBackgroundResource(R.drawable.common_dlg_fullbtn_selector);
        }
        Window window = getWindow();
        WindowManager.LayoutParams l = window.getAttributes();
        // Set before super.show(); for example, a screenWidth of 1080 makes the window 1080 pixels
        // wide.
        l.width = UCSApplication.screenWidth;
        window.setAttributes(l);
        super.show();
    }
}
