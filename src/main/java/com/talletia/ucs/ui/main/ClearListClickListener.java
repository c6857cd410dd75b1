/*
 * Dialog button handler that empties GuideActivity's neighbors list in place; the same list object
 * is kept, so every holder of it sees it empty.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

final class ClearListClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final GuideActivity activity;
  
  ClearListClickListener(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.neighbors.clear();
  }
}
