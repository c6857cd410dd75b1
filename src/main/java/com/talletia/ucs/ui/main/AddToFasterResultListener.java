/*
 * Neighbor listener for the add-to-faster screen that reacts only while the activity's connecting
 * flag is set and the found neighbor reports isTv. It then closes the progress dialog, clears
 * connecting through resetConnecting, and opens SearchTVResultActivity with the type extra 31.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;

import com.talletia.ucs.sdk.session.neighbor.NeighborInfo;
import com.talletia.ucs.sdk.session.neighbor.NeighborListener;

final class AddToFasterResultListener
  implements NeighborListener
{
  final AddToFasterActivity activity;

  AddToFasterResultListener(AddToFasterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onNeighborFound(NeighborInfo neighbor)
  {
    if ((this.activity.connecting) && (neighbor.isTv()))
    {
      if (this.activity.processDialog.isShowing())
        this.activity.processDialog.dismiss();
      // Once connecting is cleared, later TV neighbors are ignored, and AddToFasterDismissTask no
      // longer opens the faster dialog.
      AddToFasterActivity.resetConnecting(this.activity);
      Intent intent = new Intent();
      intent.setClass(this.activity, SearchTVResultActivity.class);
      intent.putExtra("type", 31);
      this.activity.startActivity(intent);
    }
  }
}
