/*
 * Turns raw touches on a MyButton into the press, cancel-zone and release events that drive
 * recording, and consumes every event.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 长按按钮监听
 * ***/
final class RecordButtonTouchListener implements OnTouchListener {
    final MyButton button;

    RecordButtonTouchListener(MyButton button2) {
        button = button2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While recording, a move more than 40 above location[1] arms cancel and a move below that
        // line disarms it; a value of exactly -40 leaves willCancel as it was.
        if (event.getAction() == MotionEvent.ACTION_MOVE && button.recording && event.getY() - button.location[1] < -40) {
            button.willCancel = true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && button.recording && event.getY() - button.location[1] > -40) {
            button.willCancel = false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.pressed = false;
            // A release before the long-press task has started recording counts as too short, and
            // the pending task is removed so it cannot start recording later.
            if (!button.isRecording()) {
                ((MyButton) v).onTooShort();
                button.removeCallbacks(button.longPressTask);
                return true;
            }
            ((MyButton) v).stopRecording();
        }
        // The pressed check ignores a second down while a press is active; each new press starts
        // with cancel off.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !button.pressed) {
            button.pressed = true;
            button.willCancel = false;
            ((MyButton) v).onPress();
        }
        return true;
    }
}
