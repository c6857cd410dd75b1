/*
 * A stateless dialog listener that only clears the static UpdateManager.downloading flag when
 * pressed.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.update.UpdateManager;

/**
 * Cancel button of the update tip: the update ends as not downloading, so the next check asks the
 * network again.
 */
final class UpdateCancelClickListener
  implements android.content.DialogInterface.OnClickListener
{
  /**
   * The flag is static, so clearing it here is seen by every reader of UpdateManager.downloading.
   * Which button was pressed is not checked.
   */
  public final void onClick(DialogInterface dialoginterface, int i) {
    UpdateManager.downloading = false;
  }
}
