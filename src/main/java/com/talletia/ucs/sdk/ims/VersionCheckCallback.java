/*
 * Declares the callbacks of a version check and update: start, progress, the comparison result, a
 * JSON result, finish, and the update, download, install, cancel and error stages.
 */
package com.talletia.ucs.sdk.ims;

import com.talletia.ucs.ocx.FireVersionCompareResult;

import org.json.JSONObject;

public abstract interface VersionCheckCallback
{
  public abstract void onCheckStart();

  public abstract void onCheckProgress(int progress);

  public abstract void onVersionCompared(FireVersionCompareResult result);

  /**
   * The only method here that returns a value.
   */
  public abstract boolean onJsonResult(JSONObject json);

  public abstract void onCheckFinished();

  public abstract void onUpdateStart();

  public abstract void onDownloadFinished();

  public abstract void onInstallStart();

  public abstract void onInstallFinished();

  public abstract void onCancelled();

  public abstract void onErrorCode(int code);
}
