/*
 * Carries a download url and its total size to UpdateManager. run first resets the shared
 * instance's status, then starts the download with the url, totalSize and 0L. It does its work on
 * whatever thread runs it.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.update.UpdateManager;

final class UpdateDownloadRunnable
  implements Runnable
{
  final GuideActivity activity;
  
  /**
   * Passed through unchanged to UpdateManager.startDownload.
   */
  private final long totalSize;
  
  private final String url;
  
  /**
   * s is the url and l the total size.
   */
  UpdateDownloadRunnable(GuideActivity guideactivity, String s, long l) {
    activity = guideactivity;
    url = s;
    totalSize = l;
  }
  
  public final void run() {
    // The status is reset before every download so state from an earlier run is not carried over.
    UpdateManager.instance.status.reset();
    UpdateManager.startDownload(url, totalSize, 0L);
  }
}
