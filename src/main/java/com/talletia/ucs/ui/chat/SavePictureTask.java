/*
 * Writes a captured JPEG from ShareCameraActivity to storage on a background thread, correcting
 * its rotation and mirroring front-camera shots. The output path is stored in activity.tempFile.
 * ShareCameraHandler reads it when the START_PICPREVIEW message sent at the end opens
 * PhotoViewActivity. On any failure only a stack trace is printed, so no preview opens and the
 * camera screen stays.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;

import com.talletia.ucs.FilePaths;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.log.UcsLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Async保存图片到sd卡
 */
final class SavePictureTask extends AsyncTask<byte[], Void, String> {
	final ShareCameraActivity activity;

	SavePictureTask(final ShareCameraActivity shareCameraActivity) {
		activity = shareCameraActivity;
	}

	@Override
	protected String doInBackground(final byte[]... params) {
		String name = "IMG_" + activity.dateFormat.format(new Date()).toString() + ".jpg";
		final String savePath = String.valueOf(SessionManager.storagePath);
		activity.tempFile = new File(savePath + "/UCS/" + FilePaths.seeYouDir + name);
		UcsLog.debug(ShareCameraActivity.TAG, "picture =" + activity.tempFile);
		// mkdirs creates every missing level, so the FileOutputStream below can open the file.
		if (!activity.tempFile.getParentFile().exists()) {
			activity.tempFile.getParentFile().mkdirs();
		}
		try {
			final Bitmap source = BitmapFactory.decodeByteArray(params[0], 0, params[0].length);
			final Matrix m = new Matrix();
			int degree = activity.computeRotation(activity.orientation);
			// The front camera gets the opposite angle, e.g. 90 becomes 270. The % 360 turns an
			// angle of 0 into 0 instead of 360.
			m.postRotate(activity.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - degree) % 360
					: degree);
			if (activity.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// 镜像处理
				m.postScale(-1, 1);
			}
			final Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
			final FileOutputStream out = new FileOutputStream(activity.tempFile.getPath());
			final BufferedOutputStream bstream = new BufferedOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bstream);
			bstream.flush();
			bstream.close();
			out.close();
			Uri uri = Uri.fromFile(activity.tempFile);
			final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			// The media scan broadcast makes the new image visible to gallery apps.
			activity.sendBroadcast(intent);
			activity.handler.sendEmptyMessage(ShareCameraHandler.START_PICPREVIEW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
