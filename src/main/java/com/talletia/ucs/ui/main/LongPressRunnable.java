/*
 * Runs 500 ms after a touch down posted by DragTouchListener. If the press is still held and
 * bottomMenu is not selected, it vibrates for 50 ms and turns on dragging for that gesture.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.os.Vibrator;

final class LongPressRunnable
  implements Runnable
{
  final DragTouchListener listener;
  
  LongPressRunnable(DragTouchListener draggablelayoutontouchlistener) {
    listener = draggablelayoutontouchlistener;
  }
  
  public final void run() {
    if (listener.pressed && !listener.activity.bottomMenu.isSelected()) {
      Vibrator vibrator = (Vibrator)listener.activity.getSystemService(Context.VIBRATOR_SERVICE);
      long l = 50L;
      vibrator.vibrate(l);
      listener.dragging = true;
    }
  }
}
