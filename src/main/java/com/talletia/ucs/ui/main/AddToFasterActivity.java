/*
 * Offers two routes from one screen: opening FasterSelectActivity, or a scan that runs only when
 * Wi-Fi is connected. A scan shows a progress dialog, sets connecting and starts
 * GuideActivity.neighborDetector with an AddToFasterResultListener, and an AddToFasterDismissTask
 * is posted two seconds later. Without Wi-Fi, a dialog built by showFasterDialog is shown instead
 * of scanning.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class AddToFasterActivity extends UcsActivity
{

    private static final String tag = AddToFasterActivity.class.getSimpleName();
    /**
     * Set to true when a scan starts; resetConnecting sets it back to false.
     */
    boolean connecting;
    CommonProgressDialog processDialog;

    public AddToFasterActivity()
    {
        connecting = false;
    }

    static void resetConnecting(AddToFasterActivity activity)
    {
        activity.connecting = false;
    }

    public void doBtnAction(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case R.id.btn_back:
            finish();
            return;

        case R.id.btn_friend:
            startActivity(new Intent(this, FasterSelectActivity.class));
            // This screen closes as FasterSelectActivity opens, so back skips it.
            finish();
            return;

        case R.id.btn_tv:
            if(!NetWorkReceiver.isWifiConnected())
            {
                showFasterDialog();
                return;
            }
            processDialog.show();
            connecting = true;
            GuideActivity.neighborDetector.startScan(new AddToFasterResultListener(this));
            // The dismiss task is posted on the tapped view and runs 2000 ms after the scan is
            // started.
            view.postDelayed(new AddToFasterDismissTask(this), 2000L);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_to_faster);
        processDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));
    }

    final void showFasterDialog()
    {
        CommonDialog commondialog = new CommonDialog(this);
        commondialog.setTitle(R.string.tips);
        commondialog.setContentView(R.layout.view_faster_popup);
        // Touching outside the dialog does not close it.
        commondialog.setCanceledOnTouchOutside(false);
        ((Button)commondialog.findViewById(R.id.comm_dialog_positive_button)).setTextColor(getResources().getColor(R.color.text_primary));
        // The positive slot carries the faster_tv_pop_cancle label and AddToFasterSearchListener,
        // which also receives the dialog; the negative slot carries faster_tv_pop_ok and
        // AddToFasterScanListener.
        commondialog.setPositiveButton(R.string.faster_tv_pop_cancle, new AddToFasterSearchListener(this, commondialog));
        commondialog.setNegativeButton(R.string.faster_tv_pop_ok, new AddToFasterScanListener(this));
        commondialog.show();
    }

}
