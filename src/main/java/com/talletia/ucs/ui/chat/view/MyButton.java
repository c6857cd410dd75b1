/*
 * A hold-to-record voice button. A press posts a long-press task for 600 ms and shows 02 : 00; if
 * the button is still held then, startRecording vibrates, starts a 120-second countdown in
 * CountdownHandler and tells the VoiceRecordListener. A release before that reports a too-short
 * press. A release after it stops recording and reports either finish or cancel, depending on
 * willCancel, which RecordButtonTouchListener sets from finger movement. The listener and the time
 * view must be set before the first touch, since onPress uses both.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class MyButton extends ImageView {
    private Context context;
    /**
     * The screen position is read once in the constructor; the touch listener compares the
     * finger's y against location[1].
     */
    int[] location;
    boolean recording = false;
    boolean willCancel = false;
    boolean pressed = false;
    private TextView timeView;

    VoiceRecordListener listener;

    Handler handler = new CountdownHandler(this);

    Runnable longPressTask = new LongPressRunnable(this);

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
        this.context = context;
        location = new int[2];
        this.getLocationOnScreen(location);
        this.setOnTouchListener(new RecordButtonTouchListener(this));
    }

    /**
     * Formats seconds as two-digit minutes and seconds by left-padding with "00".substring; for
     * example, 125 gives "2" and "5", padded to 02 : 05. A minute value with more than two digits
     * would make substring throw, and the 120-second start keeps minutes at 2 or less.
     */
    protected final void showTime(int seconds) {
        StringBuilder minutes = new StringBuilder();
        StringBuilder secondBuilder = new StringBuilder();
        String minuteStr = seconds / 60 + "";
        minutes.append("00".substring(minuteStr.length())).append(minuteStr);
        String secondStr = seconds % 60 + "";
        secondBuilder.append("00".substring(secondStr.length())).append(secondStr);

        timeView.setText(minutes.toString() + " : " + secondBuilder.toString());
    }

    public final void setTimeView(TextView timeTextView) {
        this.timeView = timeTextView;
    }

    public final void setListener(VoiceRecordListener voiceRecordListener) {
        this.listener = voiceRecordListener;
    }

    public final boolean isRecording() {
        return recording;
    }

    /**
     * 开始麦克风录音
     * **/
    public final void startRecording() {
        this.recording = true;
        // 震动提示
        if (context != null) {
            ((Vibrator) context.getSystemService("vibrator")).vibrate(50);
        }

        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = 120;
        handler.sendMessage(msg);
        listener.onRecordStart();
    }

    /**
     * 结束麦克风录音
     * **/
    public final void stopRecording() {
        // onRecordEnd always comes first, then exactly one of onRecordCancel or onRecordFinish;
        // removing the what-1 messages stops the countdown, so no timeout follows.
        listener.onRecordEnd();
        this.recording = false;
        handler.removeMessages(1);
        if (willCancel) {
            listener.onRecordCancel();
        } else {
            listener.onRecordFinish();
        }
    }

    public final void onPress() {
        this.postDelayed(longPressTask, 600);
        showTime(120);
        listener.onPressDown();
    }

    public final void onTooShort() {
        listener.onReleaseTooShort();
    }
}
