/*
 * Key listener for the lookup screen's field that starts the activity's search whenever the Enter
 * key code arrives, while leaving the key unconsumed.
 */
package com.talletia.ucs.ui.chat;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener
  implements View.OnKeyListener
{
  final ChatLookupActivity activity;

  EnterKeyListener(ChatLookupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Returning false lets the field handle the key too.
    if (keyCode == KeyEvent.KEYCODE_ENTER)
      this.activity.doSearch();
    return false;
  }
}
