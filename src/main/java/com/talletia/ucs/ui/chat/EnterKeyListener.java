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
    // 66 is KEYCODE_ENTER; returning false lets the field handle the key too.
    if (keyCode == 66)
      this.activity.doSearch();
    return false;
  }
}
