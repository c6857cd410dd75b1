/*
 * Runs ShareCameraActivity's UI work queued by its listeners and tasks: refreshing the mode views,
 * showing the preview after a camera switch, opening the saved photo and stepping the recording
 * countdown. The activity is held weakly, so queued or delayed messages do not keep it alive. Once
 * the activity is gone, messages are dropped.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.R;

import java.lang.ref.WeakReference;

/**
 * 消息handler，负责处理接口消息
 */
final class ShareCameraHandler extends Handler {
	/** 模式更新通知. */
	public static final int			UPDATE_MODE							= -10;
	/** 切换摄像头通知. */
	public static final int			SWITCH_CAMERA						= -11;
	/** 拍照预览跳转通知. */
	public static final int			START_PICPREVIEW					= -12;
	/** 录像按钮定时器. */
	public static final int			RECORD_TIMER						= -13;
	/** 弱引用，避免持有activity. */
	private WeakReference	activityRef;

	/**
	 * Instantiates a new share camera handler.
	 *
	 * @param activity
	 *            the activity
	 */
	public ShareCameraHandler(final ShareCameraActivity activity) {
		activityRef = new WeakReference<ShareCameraActivity>(activity);
	}

	@Override
	public final void handleMessage(final Message message) {
		final ShareCameraActivity activity = (ShareCameraActivity) activityRef.get();
		if (activity != null) {
			// Any handled message closes the loading dialog, which is how the dialog shown by
			// SwitchCameraClickListener is dismissed.
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			switch (message.what) {
				case UPDATE_MODE:{
					activity.updateModeViews(activity.selectMode);
				}
					break;
				case SWITCH_CAMERA:{
					// Undoes the hide done by SwitchCameraClickListener.
					activity.previewView.setVisibility(View.VISIBLE);
				}
					break;
				case START_PICPREVIEW:{
					Intent intent3 = new Intent();
					intent3.setClass(activity, PhotoViewActivity.class);
					// tempFile was set by SavePictureTask before it sent this message.
					intent3.putExtra("photo_path", activity.tempFile.getPath());
					activity.startActivity(intent3);
					activity.finish();
				}
					break;
				case RECORD_TIMER:{
					// arg1 counts tenths of a second. It starts at 300 from StartRecordingRunnable
					// and falls by one every 100 ms. For example, 299 shows 29'', 109 down to 100
					// show 10'' in red, and 0 presses stop.
					if (message.arg1 <= 0) {
						activity.findViewById(R.id.image_recording_stop).performClick();
					} else {
						int senc = message.arg1 / 10;
						if (senc == 10) {
							activity.timeText.setTextColor(activity.getResources().getColor(R.color.red));
						}
						activity.timeText.setText(senc + "''");
						Message msg = Message.obtain();
						msg.what = message.what;
						msg.arg1 = message.arg1 - 1;
						activity.handler.sendMessageDelayed(msg, 100);
					}
				}
					break;
				// Acts only while a camera is open.
				case 10001:{
					if (activity.camera != null) {
						activity.backButton.performClick();
					}
				}
					break;
				default:
					break;
			}
		}
	}
}
