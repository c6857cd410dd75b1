/*
 * Handles the camera row of the portrait popup. It closes the popup and deletes any earlier
 * headpic.jpg in the app directory. It then starts the camera with request code 3 and tells it to
 * write the photo to that file, which onActivityResult later hands to the cropper.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;

final class CameraClickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;

    CameraClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.portraitPopup.dismiss();
        Intent mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        String imagePath = SessionManager.ucsDirPath + "headpic.jpg";
        File temp = new File(imagePath);
        if (temp.exists()) {
            temp.delete();
        }

        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
        this.activity.startActivityForResult(mIntent, 3);
    }

}
