/*
 * Full-screen viewer for one image attached to a chat message or a shared collection item, with
 * pinch zoom and drag. onCreate resolves the item from the intent and shows a thumbnail at once.
 * It then gets the full image either by decoding a local file on a new thread or through a
 * download loader whose events go to a handler bound to this activity. showLoadedImage fits the
 * result to the screen and records the smallest allowed scale; onTouch then rebuilds imageMatrix
 * from gestures, clamps it at that scale and recenters it with centerImage. A popup menu offers
 * share, collect and save actions, the last done by saveImageToPhone.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * touchMode holds 0 when idle, 1 while one finger drags a zoomed image and 2 during a two-finger
 * pinch; only onTouch changes it.
 */
public class ImageListViewActivity extends UcsActivity implements OnTouchListener {
	/**
	 * Debug TAG
	 */
	static final String TAG = ImageListViewActivity.class.getSimpleName();
	
	/**
	 * image view, and the image is shown in it
	 */
	ImageView showImageView;
	
	/**
	 * image matrix, this matrix is used to describe the size of the image. The matrix is changed when zoom in or out the image.
	 */
	Matrix imageMatrix = new Matrix();
	
	/**
	 * This Matrix is only used to save the imageMatrix
	 */
	private Matrix savedMatrix = new Matrix();
	
	/**
	 * touch mode, there are three touch modes: NONE, DRAG and ZOOM: NONE: nothing DRAG: dragging ZOOM: multi-touch ZOOM AND
	 * DRAG will not exist at the same time.
	 */
	int     touchMode  = 0;

	/**
	 * the touch point on the ImageView when DRAG happens
	 */
	PointF  dragStart  = new PointF();

	/**
	 * zoom mid point
	 */
	PointF  zoomMidPoint = new PointF();

	/**
	 * the distance of the fingers into the ImageView, when ZOOM happens
	 */
	float   oldDist    = 1f;

	/**
	 * The point where on pressed
	 */
	PointF  downPoint  = new PointF();

	/**
	 * The point when in if moving
	 */
	PointF  movePoint  = new PointF();

	/**
	 * the bitmap decoded from the image path
	 */
	Bitmap  bitmap;

	/**
	 * ChatMessage Obj that contains the image
	 */
	ChatMessage chatMessage;

	/**
	 * 缩小的比例
	 */
	float  minScale  = 1f;

	/**
	 * boolean value that indicates whether the scale is beyond minimum or not
	 */
	boolean scaledBeyondMin = false;

	/**
	 * 群共享消息对象
	 */
	CollectionItem shareMessage;

	/**
	 * 异步图片加载器
	 */
	private CameraFlashUtils imageLoader;

	/**
	 * Starts as the thumbnail path and is replaced by the full-size path whenever loadImage runs,
	 * so onCreate's synchronous decode may read either one.
	 */
	private String imagePath;

	/**
	 * Created in onCreate before the download loader, which receives it, so it exists before any
	 * download starts.
	 */
	Handler handler;

	/**
	 * Used as the file name when the image is saved to the phone: the chat message id, or the
	 * share id as text.
	 */
	String messageId;

	/**
	 * Fallback source for a message not found in the in-memory friend list, and the source of file
	 * metadata for both branches.
	 */
	UcsDatabaseManager databaseManager;
	
	/**
	 * Built once in onCreate by initPopupMenu and shown by the more button.
	 */
	PopOperationDialog popupMenu;

	private SessionManager sdkService;
	
	ProgressBar progressBar;
	
	/**
	 * 取得缩放长度
	 *
	 * @param event
	 * @return 缩放长度
	 */
	private static float spacing(MotionEvent event) {
		// Distance between the first two pointers, so it needs at least two; e.g. (0,0) and
		// (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Shows the loaded image, or the failure layout when it could not be loaded
	 */
	static void showLoadedImage(ImageListViewActivity activity, Bitmap loadedBitmap) {
		// A null bitmap means loading failed; the more button stays hidden, so the menu cannot act
		// on a missing image.
		if (loadedBitmap == null) {
			activity.progressBar.setVisibility(View.GONE);
			activity.findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
		} else {
			activity.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
			activity.bitmap = loadedBitmap;
			// use a software layer for bitmaps larger than 4096 px
			if (activity.bitmap.getWidth() > 4096 || activity.bitmap.getHeight() > 4096) {
				activity.showImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			activity.showImageView.setImageBitmap(loadedBitmap);
			// Fit-to-screen factor, e.g. a 1080x1920 screen and a 2160x1440 bitmap give min(0.5,
			// 1.33) = 0.5, which becomes minScale. A smaller image gets a factor above 1 and is
			// enlarged, but minScale stays 1.
			float scale = Math.min((float) UCSApplication.screenWidth / activity.bitmap.getWidth(),
					(float) UCSApplication.screenHeight / activity.bitmap.getHeight());
			if (scale < 1.0) {
				activity.minScale = scale;
			}
			// The scale must be applied before centerImage, which measures the already-scaled
			// bounds.
			activity.imageMatrix.postScale(scale, scale);
			activity.centerImage();
			activity.showImageView.setImageMatrix(activity.imageMatrix);
			// MATRIX scale type makes the ImageView draw with imageMatrix instead of its own
			// fitting.
			activity.showImageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
	}

	/**
	 * Copies the image to the phone's image folder
	 */
	static void saveImageToPhone(ImageListViewActivity activity, String path) {
		// A missing or unreadable source ends in the failure toast without touching the target
		// folder.
		File source = new File(path);
		if (source.exists() && source.canRead()) {
			// The copy is named after messageId, so saving the same message twice targets the same
			// file.
			File target = new File(SessionManager.storagePath + "/UCS/" + FilePaths.imageDir
					+ activity.messageId + ".jpg");
			if (!target.getParentFile().exists()) {
				target.getParentFile().mkdirs();
			}
			// The copy is skipped when the target already exists or the source already sits in
			// that folder; the same folder toast is still shown in both cases.
			if (!target.exists() && !target.getParentFile().equals(source.getParentFile())) {
				try {
					FileInputStream in = new FileInputStream(source);
					FileOutputStream out = new FileOutputStream(target);
					// Copies in 5120-byte chunks until read returns -1.
					byte[] buffer = new byte[5120];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.flush();
					out.close();
					in.close();
					// let the media scanner pick up the new image
					Uri uri = Uri.fromFile(target);
					activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
					CommonUtil.showToast(String.format(activity.getString(R.string.save_image_phone_tips),
							target.getParentFile().getPath()));
				} catch (Exception e) {
					// Any exception from opening, copying or broadcasting lands here and only
					// shows the failure toast.
					CommonUtil.showToast(activity.getString(R.string.save_image_phone)
							+ activity.getString(R.string.failed));
				}
			} else {
				CommonUtil.showToast(String.format(activity.getString(R.string.save_image_phone_tips),
						target.getParentFile().getPath()));
			}
		} else {
			CommonUtil.showToast(activity.getString(R.string.save_image_phone)
					+ activity.getString(R.string.failed));
		}
	}

	/**
	 * One listener instance serves every panel. With isShare true the collect panel gets no text
	 * or listener and is hidden with its divider; panel3 and its divider are hidden in both modes.
	 */
	private void initPopupMenu(boolean isShare){
		popupMenu = new PopOperationDialog(this);
		popupMenu.setContentView(R.layout.view_popup_sharegroup_settings);

		ImageListPopupClickListener popupClickListener = new ImageListPopupClickListener(this);

		TextView panelShare = ((TextView) popupMenu.findViewById(R.id.popup_panel1));
		panelShare.setText(R.string.share_data);
		panelShare.setOnClickListener(popupClickListener);

		if(!isShare){
			TextView panelCollect = ((TextView) popupMenu.findViewById(R.id.popup_panel2));
			panelCollect.setText(R.string.collection);
			panelCollect.setOnClickListener(popupClickListener);
		}

		TextView panelDownload = ((TextView) popupMenu.findViewById(R.id.popup_panel4));
		panelDownload.setText(R.string.save_image_phone);
		panelDownload.setOnClickListener(popupClickListener);

		popupMenu.findViewById(R.id.popup_cancle).setOnClickListener(popupClickListener);

		if (isShare) {
			popupMenu.findViewById(R.id.popup_panel2).setVisibility(View.GONE);
			popupMenu.findViewById(R.id.popup_devider2).setVisibility(View.GONE);
		}
		popupMenu.findViewById(R.id.popup_panel3).setVisibility(View.GONE);
		popupMenu.findViewById(R.id.popup_devider3).setVisibility(View.GONE);
	}
	
	/**
	 * Center the image
	 */
	final void centerImage() {
		// Maps the bitmap bounds through a copy of imageMatrix to get the on-screen rectangle. On
		// each axis a rectangle smaller than the screen is centred, e.g. height 960 with top 0 on
		// a 1920 screen gives deltaY 480. A larger one has any gap at its leading or trailing edge
		// closed, e.g. left 50 gives deltaX -50. The trailing vertical gap is measured against the
		// view height, not the screen height.
		Matrix m = new Matrix();
		float deltaX = 0;
		float deltaY = 0;
		m.set(imageMatrix);

		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();

		int viewHeight = UCSApplication.screenHeight ;
		if (height < viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = showImageView.getHeight() - rect.bottom;
		}

		int viewWidth = UCSApplication.screenWidth;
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
	 * The path is stored before the thread starts; each call starts a separate decode thread.
	 */
	public final void loadImage(String imagePath) {
		this.imagePath = imagePath;
		Thread imageDecodeThread = new Thread(new ImageDecodeRunnable(this, imagePath));
		imageDecodeThread.start();
	}
	
	/**
	 * 回退及更多按钮
	 * @param v
	 */
	public void doBtnAction(View v) {
		// Ids other than back and more are ignored; popupMenu always exists here because onCreate
		// builds it.
		switch (v.getId()) {
			case R.id.btn_back:
				this.finish();
				break;
			case R.id.btn_more:
				popupMenu.show();
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		overridePendingTransition(0, R.anim.zoom_out);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_list_view);

		// The handler and loader are created before the download calls further down, which depend
		// on them.
		handler = new ImageListHandler(this);
		imageLoader = new CameraFlashUtils(ImageListViewActivity.class.getName(), handler);
		databaseManager = UCSApplication.getInstance().getSdkManager();
		sdkService = UCSApplication.getInstance().getDataStore();

		// With no msgID the screen shows a shared collection item, looked up by shareId (0 when
		// the extra is absent).
		String msgID = getIntent().getStringExtra("msgID");
		if (TextUtils.isEmpty(msgID)) {
			FileInfo fileInfo;
			long shareId = getIntent().getLongExtra("shareId", 0);
			shareMessage = databaseManager.getCollectionItem(SessionManager.currentUser.getUserId(), shareId);
			fileInfo = databaseManager.getFileInfo(shareMessage.getFileId());
			shareMessage.setFileInfo(fileInfo);
		} else {
			FileInfo fileInfo;
			// The in-memory friend list is tried first; only a message loaded from the database
			// has its attachment attached here.
			chatMessage = sdkService.getFriendList().getMessage(msgID);
			if (chatMessage == null) {
				chatMessage = databaseManager.getChatMsg(msgID, SessionManager.currentUser.getUserId());
				fileInfo = databaseManager.getFileInfo(chatMessage.getFileId());
				chatMessage.setAttachment(fileInfo);
			}
		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar_loding);
		showImageView = ((ImageView) this.findViewById(R.id.showView));
		showImageView.setOnTouchListener(this);
		// A null chatMessage at this point means the shared-item branch was taken.
		if (chatMessage == null) {
			initPopupMenu(true);

			imagePath = shareMessage.getFileInfo().getThumbnailPath();
			loadImage(shareMessage.getFileInfo().getFilePath());
			messageId = String.valueOf(shareMessage.getShareId());
		} else {
			initPopupMenu(false);
			imagePath = chatMessage.getAttachment().getThumbnailPath();
			// A non-empty local path is decoded directly; an empty path or one containing "http"
			// is downloaded. For group id "-1" the URL is built from the file id and sender id,
			// otherwise the stored path is used as the URL.
			if (!TextUtils.isEmpty(chatMessage.getAttachment().getFilePath())
					&& !chatMessage.getAttachment().getFilePath().contains("http")) {
				loadImage(chatMessage.getAttachment().getFilePath());
			} else {
				if ("-1".equals(chatMessage.getGroupId())) {
					imageLoader.download(CameraFlashUtils.buildDownloadUrl(chatMessage.getAttachment().getFileId(),
							chatMessage.getSenderId()), chatMessage);
				} else {
					imageLoader.download(chatMessage.getAttachment().getFilePath(), chatMessage);
				}
			}
			messageId = chatMessage.getMsgId();
		}

		try {
			// Decodes whatever imagePath holds now: the full-size path if loadImage ran above,
			// otherwise the thumbnail. An exception returns before the progress bar is shown.
			bitmap = BitmapFactory.decodeFile(imagePath);
		} catch (Exception e) {
			return;
		}

		// A null result leaves the view empty, and onTouch ignores gestures until a bitmap is set.
		if (null != bitmap) {
			showImageView.setImageBitmap(bitmap);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Recycles only once and only if a bitmap was decoded; the loader is released on every
		// destroy.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		imageLoader.release();
		super.onDestroy();
	}
	
	/**
	 * 设置多点触摸缩放的matrix，处理多点触摸
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a bitmap it returns false, so touches pass through unhandled.
		boolean consume = false;
		if (null != bitmap) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// one finger down
				case MotionEvent.ACTION_DOWN : {
					downPoint.set(event.getX(), event.getY());
					// Snapshots the matrix so each move rebuilds from the state at touch-down.
					// Drag mode is entered only when scaledBeyondMin is true, so one finger cannot
					// move an image at minimum scale.
					savedMatrix.set(imageMatrix);
					dragStart.set(event.getX(), event.getY());
					if (scaledBeyondMin) {
						touchMode = 1;
					}
					break;
				}
				// finger up
				case MotionEvent.ACTION_UP :
				case MotionEvent.ACTION_POINTER_UP : {
					float distance =
							(float) Math.sqrt((movePoint.x - downPoint.x) * (movePoint.x - downPoint.x) + (movePoint.y
									- downPoint.y)
									* (movePoint.y - downPoint.y));

					// Lifting any finger ends the gesture, so the remaining finger does not drag
					// until it is pressed again.
					touchMode = 0;
					break;
				}

				// another finger down
				case MotionEvent.ACTION_POINTER_DOWN : {
					// Baseline distance for the pinch; fingers 10 px or closer do not start zoom,
					// which keeps newDist / oldDist from jumping on a tiny divisor.
					oldDist = ImageListViewActivity.spacing(event);
					if (ImageListViewActivity.spacing(event) > 10f) {
						// set the values of a matrix
						savedMatrix.set(imageMatrix);

						zoomMidPoint.set((event.getX(0) + event.getX(1)) / 2,
								(event.getY(0) + event.getY(1)) / 2);
						touchMode = 2;
						scaledBeyondMin = true;
					}
					break;
				}

				// one finger move
				case MotionEvent.ACTION_MOVE : {
					
					// Both modes reset to savedMatrix first, so offsets and scales are relative to
					// the gesture start rather than compounding per event; e.g. oldDist 100 and
					// newDist 250 give scale 2.5 about the midpoint.
					movePoint.set(event.getX(), event.getY());
					// drag
					if (touchMode == 1) {
						imageMatrix.set(savedMatrix);
						imageMatrix.postTranslate(event.getX() - dragStart.x,
								event.getY() - dragStart.y);
					} else if (touchMode == 2) {
						float newDist = ImageListViewActivity.spacing(event);
						if (newDist > 10f) {
							imageMatrix.set(savedMatrix);
							float Scale = newDist / oldDist;
							imageMatrix.postScale(Scale, Scale, zoomMidPoint.x,
									zoomMidPoint.y);
						}
					}
					break;
				}

				default : {
					break;
				}
			}
			// handle the situations of the image is beyond the minimum
			showImageView.setImageMatrix(imageMatrix);
			float[] v1 = new float[9];
			imageMatrix.getValues(v1);
			// In zoom mode a scale at or below minScale is replaced by setScale, which also drops
			// any translation, and clears scaledBeyondMin so dragging stops; centerImage then
			// restores the position.
			if (touchMode == 2) {
				if (v1[Matrix.MSCALE_X] <= minScale) {
					imageMatrix.setScale(minScale, minScale);
					scaledBeyondMin = false;
				} else {
					scaledBeyondMin = true;
				}
			}

			centerImage();
			consume = true;
		}
		
		return consume;
	}
}
