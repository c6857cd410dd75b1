/*
 * Runs on the image loader's worker thread. For message 1 it builds a bitmap from the task: a
 * video thumbnail plus its duration for ".mp4" paths, a sampled and possibly rotated decode for
 * paths containing "storage", or a disk cache read otherwise. It stores the bitmap in the memory
 * cache and sends it to the UI handler as message 2, with the duration in the data bundle. Message
 * 3 stops the worker's looper.
 */
package com.talletia.ucs.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;

import java.util.Locale;

/**
 * 类描述：执行图片加载的Handler
 */
final class LoaderHandler extends Handler {
	final ImageLoader loader;

	public LoaderHandler(ImageLoader loader, Looper looper) {
		super(looper);
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		String duration = null;
		Bitmap bm = null;
		switch (msg.what) {
		case 1:
			if (msg.obj != null && msg.obj instanceof LoadTask) {
				LoadTask task = (LoadTask) msg.obj;
				if (task.path == null) {
					// Leaving the switch here skips the reply to uiHandler, so no message 2 is
					// sent for a task with a null path.
					break;
				}
				// 若是视频，产生缩略图
				if (task.path.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
					Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(
							task.path, Thumbnails.MICRO_KIND);
					bm = videoThumbnail;
					if (task.width != 0 && task.height != 0) {
						// 图片缩放
						bm = ThumbnailUtils.extractThumbnail(bm,
								task.width, task.height,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						loader.needsRefresh = true;
					}

					if (loader.durationCache.containsKey(task.path)) {
						duration = (String) loader.durationCache
								.get(task.path);
					} else {
						int durationSeconds = ImageLoader
								.getAudioDurationSeconds(task.path);
						// Formats as minutes and seconds: 75 s gives 1'15", 60 s gives 1' with the
						// seconds dropped, and 45 s gives 45".
						int minutes = durationSeconds / 60;
						int seconds = durationSeconds % 60;
						if (minutes > 0) {
							duration = minutes + "";
							duration += "'";
							if (seconds > 0) {
								duration += (seconds + "\"");
							}
						} else {
							duration = seconds + "";
							duration += "\"";
						}

						loader.durationCache.put(task.path,
								duration);
					}
				}
				// 若是本地存储中的图片文件
				else if (task.path.toLowerCase(Locale.getDefault())
						.contains("storage")) {
					// 先只解码图片尺寸，以计算采样率
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 1;
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(task.path, opt);
					// Aims at about 2,000,000 bytes at 4 bytes per pixel. A 4000x3000 photo gives
					// 48,000,000 / 2,000,000 = 24, which the decoder rounds down to a power of
					// two, 16. A 500x500 image gives 0, which decodes at full size.
					opt.inSampleSize = opt.outHeight * opt.outWidth * 4 / 2000000;
					opt.inJustDecodeBounds = false;
					bm = BitmapFactory.decodeFile(task.path, opt);
					if (task.width != 0 && task.height != 0) {
						// The rotation is read from the original file before the bitmap is scaled.
						int rotation = CommonUtil
								.getImageRotation(task.path);
						bm = ThumbnailUtils.extractThumbnail(bm,
								task.width, task.height,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						// 处理拍照修改
						if (rotation != 0) {
							Matrix matrix = new Matrix();
							matrix.postRotate(rotation);
							// Rotating after the crop means the crop box is taken from the
							// unrotated image.
							bm = Bitmap.createBitmap(bm, 0, 0,
									bm.getWidth(), bm.getHeight(), matrix,
									false);
						}
						loader.needsRefresh = true;
					}
				} else {
					// 从磁盘缓存读取
					bm = loader.diskCache
							.getBitmap(task.path);
				}

				if (bm != null) {
					// These keys match the memory-cache lookups in ImageLoader.display:
					// path+width+height for sized requests, the bare path otherwise.
					if (task.width != 0 && task.height != 0) {
						if (loader.memoryCache.get(task.path + task.width
								+ task.height) == null) {
							loader.memoryCache.put(task.path + task.width
									+ task.height, bm);
						}
					} else if (loader.memoryCache.get(task.path) == null) {
						loader.memoryCache.put(task.path, bm);
					}
				}
			}
			if (loader.uiHandler != null) {
				// The bitmap may be null, for example when decoding fails; it is sent anyway so
				// the UI side gets a reply for every task that reaches this point.
				Message message = loader.uiHandler.obtainMessage(2,
						bm);

				if (duration != null) {
					Bundle bundle = new Bundle();
					bundle.putString("duration", duration);
					message.setData(bundle);
				}

				loader.uiHandler.sendMessage(message);
			}
			break;
		case 3:
			// 终止当前线程
			Looper.myLooper().quit();
			break;
		}
	}
}
