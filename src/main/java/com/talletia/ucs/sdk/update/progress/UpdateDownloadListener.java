package com.talletia.ucs.sdk.update.progress;

import android.os.Handler;
import android.os.Message;

import com.talletia.lib.download.core.DownloadCallback;
import com.talletia.lib.download.core.TaskStatus;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;

/**
 * 自定义的下载进度监听器
 * 
 * @ClassName: UpdateDownloadListener
 */
public class UpdateDownloadListener implements DownloadCallback {
	private static final String TAG = UpdateDownloadListener.class
			.getSimpleName();

	private String state;
	private Handler handler;
	private long totalSize;
	private long downloadedSize;

	// 上次上报进度
	private int lastPercent;

	public UpdateDownloadListener(Handler handler, long downloadedSize) {
		this.handler = handler;
		this.state = "";
		this.totalSize = 0;
		this.downloadedSize = downloadedSize;
		this.lastPercent = 0;
	}

	@Override
	public final void onStatusChanged(TaskStatus status) {
		state = status.getState();
		totalSize = status.getTotalSize();
		downloadedSize = status.getDownloadedSize();

		if ("DOWNLOADING".equals(state)) { // 正在下载

			if (downloadedSize < totalSize && downloadedSize >= 0) {
				// 如果没有更新，则不进行进度上报
				int percent = (int) (downloadedSize * 100 / totalSize);
				if (percent > lastPercent) {
					lastPercent = percent;

					Message message = Message.obtain();
					message.what = 5;
					message.arg1 = lastPercent;
					handler.sendMessage(message);

					CommonUtil.broadcastMessage(message);
				}
			}

		} else if ("READY".equals(state)) {

			if (status.getResult() == -1) {
				UCSApplication.getInstance().putConfig("DOWNLOADED_SIZE", "" + downloadedSize);

				Message message = Message.obtain();
				message.what = 7;
				handler.sendMessage(message);

				CommonUtil.broadcastMessage(message);
			}

		} else if (status.getResult() == 1) { // 下载完成

			// 下载目录不是根目录时，执行su并修改安装包的权限
			if (!SessionManager.storagePath.equals(FilePaths.rootDir)) {
				Process runTimeProcess = null;
				try {
					runTimeProcess = Runtime.getRuntime().exec("su");
					// su 的 shell 从标准输入读命令，关闭后 shell 退出，waitFor 才会返回
					runTimeProcess.getOutputStream().close();
					runTimeProcess.waitFor();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != runTimeProcess) {
						runTimeProcess.destroy();
					}
				}

				// 修改下载文件的权限，使调用方有权限读取安装包
				String command = "chmod 644 " + SessionManager.storagePath + "/OCClient.apk";
				try {
					Runtime.getRuntime().exec(command);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			Message message = Message.obtain();
			message.what = 6;
			handler.sendMessage(message);

			CommonUtil.broadcastMessage(message);
		}
	}
}
