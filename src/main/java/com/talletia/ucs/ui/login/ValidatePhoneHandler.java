/*
 * Turns phone-check results into UI for ValidatePhoneActivity. Only message 81 is handled, with
 * the result code in arg1. Code 5 moves on to ValidateMessageActivity with the same intent. Every
 * other handled code shows a toast or a dialog and writes 0 to reg_last_time in that intent. The
 * activity is held weakly, so messages that arrive after it is collected are dropped.
 */
package com.talletia.ucs.ui.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.lang.ref.WeakReference;

final class ValidatePhoneHandler extends Handler
{

    private WeakReference activityRef;

    public ValidatePhoneHandler(ValidatePhoneActivity validatephoneactivity)
    {
        activityRef = new WeakReference(validatephoneactivity);
    }

    @Override
    public final void handleMessage(Message message)
    {
        ValidatePhoneActivity validatephoneactivity = (ValidatePhoneActivity)activityRef.get();
        // Any other message code, or a result code not listed below, does nothing.
        if(validatephoneactivity != null && message.what == 81)
        {
            switch(message.arg1)
            {
            default:
                break;

            case 1:
                // Codes 1 and 2 differ only in the toast text; both put focus back on the phone
                // field.
                Toast.makeText(validatephoneactivity, R.string.reg_number_length_error, Toast.LENGTH_SHORT).show();
                validatephoneactivity.phoneInput.requestFocus();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);
                return;

            case 2:
                Toast.makeText(validatephoneactivity, R.string.reg_number_error, Toast.LENGTH_SHORT).show();
                validatephoneactivity.phoneInput.requestFocus();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);
                return;

            case 3:
                // Code 3 offers a choice: OK goes back through btn_back, and cancel stays here
                // with focus on the phone field.
                CommonDialog commondialog = new CommonDialog(validatephoneactivity);
                commondialog.setMessage(R.string.reg_number_registed_dialog);
                commondialog.setTitle(R.string.tips);
                commondialog.setPositiveButton(R.string.ok, new ValidatePhoneBackListener(this, validatephoneactivity));
                commondialog.setNegativeButton(R.string.reg_dialog_button_cancle, new ValidatePhoneFocusListener(this, validatephoneactivity));
                commondialog.show();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);
                return;

            case 4:
                // For code 4, OK leads to NoLoginPermissionListener, which exits the process;
                // cancel is given no listener.
                CommonDialog commondialog1 = new CommonDialog(validatephoneactivity);
                commondialog1.setMessage(R.string.reg_protocal_unaccept_dialog);
                commondialog1.setTitle(R.string.tips);
                commondialog1.setPositiveButton(R.string.ok, new NoLoginPermissionListener(this, validatephoneactivity));
                commondialog1.setNegativeButton(R.string.reg_dialog_button_cancle, null);
                commondialog1.show();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);
                return;

            case 10:
                Toast.makeText(validatephoneactivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);
                return;

            case 11:
                Toast.makeText(validatephoneactivity, "\u7F51\u7EDC\u8D85\u65F6", Toast.LENGTH_SHORT).show();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);
                return;

            case 5:
                // Success passes the intent and its extras on unchanged and finishes this screen,
                // so back does not return here; reg_last_time is left as it was.
                validatephoneactivity.intent.setClass(validatephoneactivity, ValidateMessageActivity.class);
                validatephoneactivity.startActivity(validatephoneactivity.intent);
                validatephoneactivity.finish();
                return;

            case 6:
                // The toast wording depends on whether the type extra is 1.
                if(validatephoneactivity.intent.getIntExtra("type", 0) == 1)
                    Toast.makeText(validatephoneactivity, "\u624B\u673A\u53F7\u7801\u672A\u6CE8\u518C", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(validatephoneactivity, "\u624B\u673A\u53F7\u7801\u4E0D\u5B58\u5728", Toast.LENGTH_SHORT).show();
                validatephoneactivity.intent.putExtra("reg_last_time", 0);
                return;
            }
        }
    }
}
