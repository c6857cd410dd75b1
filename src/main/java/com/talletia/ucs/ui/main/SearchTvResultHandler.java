/*
 * Main-thread Handler that redraws the TV search results for message codes 18, 21, 51 and 52 and
 * ignores all others. The activity is held weakly, so messages that arrive after it is collected
 * do nothing.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SearchTvResultHandler extends Handler
{
  private WeakReference activityRef;

  public SearchTvResultHandler(SearchTVResultActivity activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message message)
  {
    SearchTVResultActivity activity = (SearchTVResultActivity)this.activityRef.get();
    if (activity != null)
    {
      switch (message.what)
      {
      case 18:
      case 21:
      case 51:
      case 52:
        activity.adapter.notifyDataSetChanged();
        break;
      default:
        break;
      }
    }
  }
}
