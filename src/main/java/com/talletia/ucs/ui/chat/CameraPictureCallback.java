/*
 * Receives the bytes of a captured picture, shows the activity's loading dialog, passes the bytes
 * to SavePictureTask and stops the camera preview.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;

final class CameraPictureCallback
  implements Camera.PictureCallback
{
  final ShareCameraActivity activity;

  CameraPictureCallback(ShareCameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera)
  {
    this.activity.loadingDialog.show();
    new SavePictureTask(this.activity).execute(new byte[][] { data });
    camera.stopPreview();
  }
}
