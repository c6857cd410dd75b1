/*
 * Closes the chat screen's add panels on every touch of the input view, for down, move and up
 * events alike, by calling hideAddPanels.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;

final class PublicDialogueInputTouchListener
  implements View.OnTouchListener
{
  final PublicDialogueActivity activity;

  PublicDialogueInputTouchListener(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    this.activity.hideAddPanels();
    // Returns false so the touched view still handles the event after the panels close.
    return false;
  }
}
