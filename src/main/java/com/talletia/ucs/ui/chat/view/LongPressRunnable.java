/*
 * Runs 600 ms after a MyButton press and starts recording only if the finger is still down and
 * recording has not begun.
 */
package com.talletia.ucs.ui.chat.view;

final class LongPressRunnable implements Runnable {
    final MyButton button;

    LongPressRunnable(MyButton button2) {
        button = button2;
    }

    @Override
    public void run() {
        if (button.pressed && !button.recording) {
            button.startRecording();
        }
    }
}
