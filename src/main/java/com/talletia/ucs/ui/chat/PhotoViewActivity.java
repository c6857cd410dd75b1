/*
 * Previews a photo whose path arrives in the intent, decoding it downsampled when the file exceeds
 * 1 MB and fitting it to the display. onTouch rebuilds the matrix from drags and pinches, holds
 * the scale between the fit scale and 4x, and recenters after every event with centerImage. The
 * share button passes the path to the share screen and the retake button reopens the camera, each
 * closing this preview.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 拍照后预览照片的界面
 */
public class PhotoViewActivity extends UcsActivity implements OnTouchListener {
	/**
	 * log TAG
	 */
	@SuppressWarnings("unused")
	private static final String TAG = PhotoViewActivity.class.getSimpleName();

	/**
	 * touchMode holds 0 when idle, 1 while dragging and 2 while pinching; zoomed gates dragging
	 * the way the scale clamp leaves it.
	 */
	Matrix     imageMatrix     = new Matrix();
	Matrix     savedMatrix     = new Matrix();
	float minScale = 1f;
	float      oldDist  = 1f;
	PointF     dragStart       = new PointF();
	int        touchMode       = 0;
	Bitmap     bitmap;
	PointF     zoomMidPoint    = new PointF();
	DisplayMetrics displayMetrics;
	private ImageView imageView;
	PointF downPoint = new PointF();
	PointF movePoint = new PointF();
	private String filePath;
	boolean zoomed = false;

	/**
	 * 取得缩放长度
	 *
	 * @param event
	 * @return 缩放长度
	 */
	private static float spacing(MotionEvent event) {
		// Distance between the first two pointers; e.g. (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Center the image
	 */
	private void centerImage() {
		// Uses displayMetrics, so it must not run before onCreate has filled them in.
		Matrix m = new Matrix();
		float deltaX = 0;
		float deltaY = 0;
		m.set(imageMatrix);

		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();

		// Each axis is centred when smaller than the display, otherwise any gap at either edge is
		// closed; e.g. height 960 on a 1920 display with top 0 gives deltaY 480.
		int viewHeight = displayMetrics.heightPixels;
		if (height < viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = imageView.getHeight() - rect.bottom;
		}

		int viewWidth = displayMetrics.widthPixels;
		if (width < viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		imageMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Both buttons start the next screen and then finish this preview; share passes the photo path
	 * with msgType 1.
	 */
	public void doBtnAction(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_share:
			intent.setClass(this, FileShareActivity.class);
			intent.putExtra("filePath", filePath);
			intent.putExtra("msgType", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_photo_repeat:
			intent.setClass(this, ShareCameraActivity.class);
			intent.putExtra("select_mode", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		overridePendingTransition(0, R.anim.zoom_out);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_photo_view);

		imageView = (ImageView) this.findViewById(R.id.showView);
		imageView.setOnTouchListener(this);

		filePath = this.getIntent().getStringExtra("photo_path");

		// Size in megabytes, e.g. 3,145,728 bytes gives 3.0 and a sampled decode; exactly 1 MB
		// still decodes at full size.
		double fileSize = CommonUtil.getFileSize(filePath) / (1024 * 1024d);
		if (fileSize > 1) {
			BitmapFactory.Options op = CameraFlashUtils.getSampleOptions(fileSize);
			bitmap = BitmapFactory.decodeFile(filePath, op);
		} else {
			bitmap = BitmapFactory.decodeFile(filePath);
		}

		imageView.setImageBitmap(bitmap);

		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Fit factor, e.g. a 1080x1920 display and a 2160x2880 bitmap give min(0.5, 0.667) = 0.5.
		// Only a factor below 1 is used, so small photos are never enlarged, and the same value is
		// the zoom-out limit.
		float initialZoomX = ((float) displayMetrics.widthPixels) / ((float) bitmap.getWidth());
		float initialZoomY = ((float) displayMetrics.heightPixels) / ((float) bitmap.getHeight());
		float initialZoom = Math.min(initialZoomX, initialZoomY);
		if (initialZoom < 1.0f) {
			minScale = initialZoom;
		}

		imageMatrix.postScale(minScale, minScale);
		this.centerImage();

		imageView.setImageMatrix(imageMatrix);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onDestroy() {
		// Recycling is handed to a background runnable built from this activity.
		new Thread(new BitmapRecycleRunnable(this)).start();
		super.onDestroy();
	}

	/**
	 * 设置多点触摸缩放的matrix，处理多点触摸
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// one finger down
		case MotionEvent.ACTION_DOWN: {
			downPoint.set(event.getX(), event.getY());
			savedMatrix.set(imageMatrix);
			// Snapshots the matrix for the coming gesture; dragging is enabled only while zoomed
			// is true.
			dragStart.set(event.getX(), event.getY());
			if (zoomed) {
				touchMode = 1;
			}
			break;
		}
		// finger up
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			Math.sqrt((movePoint.x - downPoint.x) * (movePoint.x - downPoint.x) + (movePoint.y - downPoint.y)
					* (movePoint.y - downPoint.y));

			touchMode = 0;
			break;
		}

		// another finger down
		case MotionEvent.ACTION_POINTER_DOWN: {
			// Fingers 10 px or closer do not start a pinch, keeping newDist / oldDist away from a
			// tiny divisor.
			oldDist = PhotoViewActivity.spacing(event);
			if (PhotoViewActivity.spacing(event) > 10f) {
				// set the values of a matrix
				savedMatrix.set(imageMatrix);

				zoomMidPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
				zoomed = true;
			}
			break;
		}

		// one finger move
		case MotionEvent.ACTION_MOVE: {

			movePoint.set(event.getX(), event.getY());
			// drag
			if (touchMode == 1) {
				// Rebuilding from savedMatrix makes each move relative to the gesture start; e.g.
				// oldDist 100 and newDist 300 give scale 3.
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
			} else if (touchMode == 2) {
				float newDist = PhotoViewActivity.spacing(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					float Scale = newDist / oldDist;
					imageMatrix.postScale(Scale, Scale, zoomMidPoint.x, zoomMidPoint.y);
				}
			}
			break;
		}

		default: {
			break;
		}
		}
		imageView.setImageMatrix(imageMatrix);

		float[] v1 = new float[9];
		imageMatrix.getValues(v1);
		if (touchMode == 2) {
			// At or below minScale the matrix is reset to the fit scale and dragging is disabled.
			if (v1[Matrix.MSCALE_X] <= minScale) {
				imageMatrix.setScale(minScale, minScale);
				zoomed = false;
			} else {
				zoomed = true;
			}

			// Reaching 4x, e.g. a 2x image pinched by 2.2, restores the matrix from the pinch
			// start instead of capping at exactly 4.
			if (v1[Matrix.MSCALE_X] >= 4.0f) {
				imageMatrix.set(savedMatrix);
			}
		}

		centerImage();

		// Every touch is consumed, so gestures never reach views underneath.
		return true;
	}

}
