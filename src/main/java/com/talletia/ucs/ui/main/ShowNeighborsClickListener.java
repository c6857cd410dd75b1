/*
 * Opens SearchResultActivity in neighbour-list mode. It passes the activity's neighbours as a
 * parcelable array list extra and starts the result screen from the activity.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK button of the neighbour dialog: shows the users found on the local network in the
 * neighbour list of SearchResultActivity.
 */
final class ShowNeighborsClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final GuideActivity activity;

  ShowNeighborsClickListener(GuideActivity friendactivity)
  {
    activity = friendactivity;
  }

  /**
   * The button index i is ignored, so every button given this listener behaves the same.
   */
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    // Type 31 is the neighbour list; it reads the users found so far from "list".
    Intent intent = new Intent(activity, SearchResultActivity.class);
    intent.putExtra("type", 31);
    // neighbors must be an ArrayList of Parcelable items for putParcelableArrayListExtra.
    intent.putParcelableArrayListExtra("list", activity.neighbors);
    activity.startActivity(intent);
  }
}
