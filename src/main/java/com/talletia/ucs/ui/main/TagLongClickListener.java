/*
 * Long-press handler that passes the view's String tag to GuideActivity.showCancelFastDialog and
 * returns that result as the consumed flag; a non-String tag throws ClassCastException.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

final class TagLongClickListener
  implements android.view.View.OnLongClickListener
{
  final GuideActivity activity;
  
  TagLongClickListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final boolean onLongClick(View view) {
    String s = (String)view.getTag();
    return GuideActivity.showCancelFastDialog(activity, s);
  }
}
