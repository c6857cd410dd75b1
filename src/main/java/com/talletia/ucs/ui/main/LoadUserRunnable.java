package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.update.UpdateManager;

final class LoadUserRunnable
  implements Runnable
{
  final GuideActivity activity;
  
  private final long timestamp;
  
  private final String userId;
  
  LoadUserRunnable(GuideActivity friendactivity, String s, long l) {
    activity = friendactivity;
    userId = s;
    timestamp = l;
  }
  
  public final void run() {
    String s = userId;
    long l = timestamp;
    // The status is reset before every download so state from an earlier run is not carried over.
    UpdateManager.instance.status.reset();
    UpdateManager.startDownload(s, l, 0L);
  }
}
