/*
 * Drives the code entry screen of ValidateMessageActivity. Message 1 is a once-per-second
 * countdown on the resend label, message 82 carries a server result code in arg1, and message 86
 * carries text in obj that may fill in the code automatically. Result 5 starts the countdown and
 * result 14 moves on to the next screen. The activity is held weakly, so messages that arrive
 * after it is collected are dropped.
 */
package com.talletia.ucs.ui.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.R;

import java.lang.ref.WeakReference;

final class ValidateMessageHandler extends Handler
{

    private WeakReference activityRef;

    public ValidateMessageHandler(ValidateMessageActivity validatemessageactivity)
    {
        activityRef = new WeakReference(validatemessageactivity);
    }

    @Override
    public final void handleMessage(Message message)
    {
        ValidateMessageActivity validatemessageactivity = (ValidateMessageActivity)activityRef.get();
        if(validatemessageactivity != null)
        {
            switch(message.what)
            {
            default:
                break;

            case 1:
                // Each tick subtracts one second and keeps the resend label unclickable while it
                // shows the remaining time. For example, 61 becomes 60 and the label reads the
                // resend text plus "(60s)".
                validatemessageactivity.countdownSeconds = -1L + validatemessageactivity.countdownSeconds;
                validatemessageactivity.resendText.setClickable(false);
                validatemessageactivity.resendText.setText((new StringBuilder(String.valueOf(validatemessageactivity.getString(R.string.reg_resend_validation)))).append("(").append(validatemessageactivity.countdownSeconds).append("s)").toString());
                validatemessageactivity.resendText.setTextColor(validatemessageactivity.getResources().getColor(R.color.text_secondary));
                if(validatemessageactivity.countdownSeconds > 0L)
                {
                    // Clearing pending ticks before scheduling the next one keeps only a single
                    // tick queued from this path.
                    validatemessageactivity.handler.removeMessages(1);
                    Message message1 = validatemessageactivity.handler.obtainMessage(1);
                    validatemessageactivity.handler.sendMessageDelayed(message1, 1000L);
                    break;
                } else
                {
                    // At zero the counter is reset to 61, so the next countdown again shows 60 on
                    // its first tick, and the label becomes clickable again in the primary colour.
                    validatemessageactivity.countdownSeconds = 61L;
                    validatemessageactivity.resendText.setClickable(true);
                    validatemessageactivity.resendText.setText(validatemessageactivity.getString(R.string.reg_resend_validation));
                    validatemessageactivity.resendText.setTextColor(validatemessageactivity.getResources().getColor(R.color.text_primary));
                    break;
                }

            case 82:
                switch(message.arg1)
                {
                default:
                    return;

                case 10:
                case 11:
                case 12:
                    Toast.makeText(validatemessageactivity, validatemessageactivity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    return;

                // On success the first tick is queued one second out, and the send time is stored
                // as reg_last_time in the intent that later starts the next screen.
                case 5:
                    message = validatemessageactivity.handler.obtainMessage(1);
                    validatemessageactivity.handler.sendMessageDelayed(message, 1000L);
                    validatemessageactivity.intent.putExtra("reg_last_time", System.currentTimeMillis());
                    return;

                case 14:
                    // The same intent, with every extra gathered so far, goes to
                    // ResetPwdOverActivity when its type extra is 1 and to
                    // RegisterUserInfoActivity otherwise.
                    if(validatemessageactivity.intent.getIntExtra("type", 0) == 1)
                        validatemessageactivity.intent.setClass(validatemessageactivity, ResetPwdOverActivity.class);
                    else
                        validatemessageactivity.intent.setClass(validatemessageactivity, RegisterUserInfoActivity.class);
                    validatemessageactivity.startActivity(validatemessageactivity.intent);
                    validatemessageactivity.finish();
                    return;

                case 15:
                    Toast.makeText(validatemessageactivity, validatemessageactivity.getString(R.string.reg_validation_code_error), Toast.LENGTH_SHORT).show();
                    validatemessageactivity.codeInput.requestFocus();
                    return;
                }

            case 86:
                String s = (String)message.obj;
                // If the text contains the expected code, the code is copied into the input and
                // btn_next is clicked as if by the user.
                if(s.contains(validatemessageactivity.validationCode))
                {
                    validatemessageactivity.codeInput.setText(validatemessageactivity.validationCode);
                    validatemessageactivity.findViewById(R.id.btn_next).performClick();
                    return;
                }
                break;
            }
        }
    }
}
