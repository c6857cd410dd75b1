/*
 * Dialog button handler that opens SearchResultActivity from GuideActivity, passing type 31 and
 * the activity's neighbors list as a parcelable ArrayList extra under the key "list".
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSearchResultClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final GuideActivity activity;

  OpenSearchResultClickListener(GuideActivity friendactivity)
  {
    activity = friendactivity;
  }

  public final void onClick(DialogInterface dialoginterface, int i)
  {
    Intent intent = new Intent();
    intent.setClass(activity, SearchResultActivity.class);
    intent.putExtra("type", 31);
    // neighbors must be an ArrayList of Parcelable items for this extra to be accepted.
    intent.putParcelableArrayListExtra("list", activity.neighbors);
    activity.startActivity(intent);
  }
}
