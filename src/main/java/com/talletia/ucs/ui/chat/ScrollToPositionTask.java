package com.talletia.ucs.ui.chat;

import android.widget.ListView;

final class ScrollToPositionTask
  implements Runnable
{
  final PublicDialogueActivity activity;
  private final int position;

  ScrollToPositionTask(PublicDialogueActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public final void run()
  {
    // New rows scroll into view only if the list is already at the bottom.
    this.activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    // Only positions 1 to 5 move the selection; others leave the list as is.
    if ((this.position <= 5) && (this.position > 0))
      this.activity.listView.setSelection(-1 + this.position + this.activity.listView.getHeaderViewsCount());
  }
}
