/*
 * Drives the recording countdown of a MyButton. Each message with what 1 redraws the time from
 * arg1 and, while arg1 is above 0, sends the same message with arg1 one lower a second later. At 0
 * the listener's onRecordTimeout is called and the chain ends; stopRecording ends it early by
 * removing pending what-1 messages.
 */
package com.talletia.ucs.ui.chat.view;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
    final MyButton button;

    CountdownHandler(MyButton button2) {
        button = button2;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            button.showTime(msg.arg1);

            // Example: a chain started at 120 shows 02 : 00, then 01 : 59 and so on, and about 120
            // seconds later it shows 00 : 00 and reports the timeout.
            if (msg.arg1 <= 0 || button.handler == null) {
                button.listener.onRecordTimeout();
            } else {
                Message countdownSeconds = Message.obtain();
                countdownSeconds.what = msg.what;
                countdownSeconds.arg1 = msg.arg1 - 1;
                button.handler.sendMessageDelayed(countdownSeconds, 1000);
            }
        }
    }
}
