/*
 * Loads user portraits as circle-cropped bitmaps and caches them as weak references in the session
 * LRU cache, keyed by user ID, with "0" for the default image. load() returns at once. File names
 * ending ".undl" go into a download queue, known files are decoded on the thread pool when a
 * callback is given or inline when it is not, and everything else falls back to the default
 * picture. Downloads are ordered by TaskComparator, with at most five in flight, tracked in
 * loadingTimes by start time. cancel() frees a slot and starts the next download.
 */
package com.talletia.ucs.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sort.MemberNameComparator;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 类描述：异步加载头像图片
 * 
 */
public final class PortraitLoader {
	/** 单例 */
	private static PortraitLoader instance = null;

	/** 同时最多允许处理5个下载任务 */
	private final static int TASK_MAX_COUNT = 5;

	/** 下载任务队列 */
	private PriorityBlockingQueue taskQueue = new PriorityBlockingQueue(
			100, new TaskComparator(this));

	/** 正在下载中的ID及其开始下载的时间 */
	private ConcurrentHashMap loadingTimes = new ConcurrentHashMap(
			TASK_MAX_COUNT);

	/**
	 * Bound to the looper of the thread that first calls getInstance(); PreloadTask posts its
	 * results here.
	 */
	Handler handler = new Handler();

	private MemberNameComparator localCache = new MemberNameComparator();

	private PortraitLoader() {
	}

	/**
	 * Lazy creation with no locking, so the first call decides which thread the handler is bound
	 * to.
	 */
	public static PortraitLoader getInstance() {
		if (instance == null) {
			instance = new PortraitLoader();
		}

		return instance;
	}

	/**
	 * 立即加载本地头像，若本地没有，会返回null
	 * 
	 * @param userId 个人UserId
	 * @param fileName 文件名称
	 * @return 位图
	 */
	public static Bitmap loadLocalBitmap(String userId, String fileName) {
		String loggedId;
		if (SessionManager.currentUser != null) {
			loggedId = SessionManager.currentUser.getUserId();
		} else {
			loggedId = userId;
		}

		// Without a logged-in user, loggedId equals userId, so the user's own fileName is used as
		// given.
		String dir = SessionManager.ucsDirPath + loggedId + File.separator;
		String filePath;
		if (userId.equals(loggedId)) {
			filePath = dir + fileName;
		} else {
			// For example, user "u2" seen by "u1" resolves to ucsDirPath + "u1/photo/u2.jpg".
			filePath = dir + FilePaths.photoDir + userId + ".jpg";
		}

		// replace changes every ".jpg" in the path, not only the extension.
		String syPath = filePath.replace(".jpg", ".sy");

		File f = new File(filePath);

		if (filePath.endsWith(".jpg") && f.exists()) {
			// A ".jpg" file is renamed to ".sy" on first read, and later reads only find the ".sy"
			// copy.
			f.renameTo(new File(syPath));
		}

		File f2 = new File(syPath);

		if (f2.exists()) {
			return BitmapFactory.decodeFile(syPath);
		} else {
			return null;
        }
	}

	/**
	 * 异步请求下载任务
	 * 
	 */
	private void dispatchTasks() {
		int occupied = loadingTimes.size();

		int waiting = taskQueue.size();

		// 执行一个下载任务
		if (occupied < TASK_MAX_COUNT && waiting > 0) {
			// With one free slot or one waiting task a single entry is polled; otherwise drainTo
			// takes up to the free slots. For example, 2 busy and 7 waiting starts 3.
			if (TASK_MAX_COUNT - occupied == 1 || waiting == 1) {
				CacheEntry entry = (CacheEntry) taskQueue
						.poll();
				loadingTimes.put(entry.key, System.currentTimeMillis());
				// The request uses the path with ".undl" removed, the name the finished file is
				// expected to have.
				ImsRequests.getPersonSubInfo(entry.key, entry.path.replace(".undl", ""));
			}

			// 执行多个下载任务
			else {
				List list = new ArrayList();
				taskQueue.drainTo(list, TASK_MAX_COUNT
						- occupied);
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					CacheEntry entry = (CacheEntry) iterator
							.next();
					loadingTimes.put(entry.key, System.currentTimeMillis());
					ImsRequests.getPersonSubInfo(entry.key, entry.path.replace(".undl", ""));
				}
			}
		}
	}

	/**
	 * 根据 userId 和 fileName 异步加载用户头像
	 *
	 * @param userId 用户 ID
	 * @param fileName 文件名
	 * @param imageCallback 头像回调函数
	 * @return 头像位图
	 */
	public final Bitmap load(String userId, String fileName, ImageCallback imageCallback) {
		Bitmap bitmap = null;
		Object target = null;
		SessionManager dataStore = UCSApplication.getInstance().getDataStore();
		boolean cached = true;

		if (!TextUtils.isEmpty(fileName)) {
			// 尚未下载的头像
			if (fileName.endsWith(".undl")) {
				queueDownload(userId, fileName);
			}
			// 默认图
			else if ("012345678".contains(fileName)) {
			}
			// 本地头像图
			else {
				// 检查缓存
				if (dataStore.getLruCache().containsKey(userId)) {
					// The weak reference may already be cleared; a null result then falls through
					// to loading from disk.
					bitmap = (Bitmap) ((WeakReference) dataStore
							.getLruCache().get(userId)).get();
					if (bitmap != null) {
						target = userId;
					}
				}

				// 加载本地头像
				if (target == null) {
					// 异步加载
					if (imageCallback != null) {
						UCSApplication.getInstance().runOnThreadPool(
								new PreloadTask(this, userId,
										fileName, imageCallback));
						// The async branch leaves bitmap null, so the default image is returned
						// now and the real one arrives later through the callback.
						target = userId;
					}
					// 同步加载
					else {
						bitmap = loadLocalBitmap(userId, fileName);
						cached = false;
						// If the file is missing, bitmap stays null and the default branch below
						// replaces target with "0".
						target = userId;
					}
				}
			}
		}

		// 无图
		if (bitmap == null) {
			target = "0";
			// The default picture is cached under "0" and shared by every user without a portrait.
			if (dataStore.getLruCache().containsKey("0")) {
				bitmap = (Bitmap) ((WeakReference) dataStore
						.getLruCache().get("0")).get();
			}

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeStream(UCSApplication
                        .getInstance().getResources()
                        .openRawResource(R.drawable.photo0));
                cached = false;
            }
		}

		// Only newly decoded bitmaps are circle-cropped and cached; bitmaps taken from the cache
		// are already round.
		if (!cached) {
			bitmap = CommonUtil.toCircleBitmap(bitmap);
			WeakReference reference = new WeakReference(bitmap);
			dataStore.getLruCache().put(target, reference);
		}

		return bitmap;
	}

	/**
	 * 取消指定用户 ID 的下载任务
	 * 
	 * @param userId
	 *            用户 ID
	 */
	public final void cancel(String userId) {
		// 移除下载记录并调度队列中的下一个任务
		if (loadingTimes.containsKey(userId)) {
			loadingTimes.remove(userId);
			dispatchTasks();
		}
	}

	/**
	 * 加入下载任务队列
	 * 
	 * @param userId
	 *            用户 ID
	 * @param path
	 *            保存路径
	 */
	public final void queueDownload(String userId, String path) {
		// 1. 尚未加入下载队列
		if (!loadingTimes.containsKey(userId)) {
			CacheEntry entry = new CacheEntry(this, userId, path);
			// 1.1 队首不是同一任务
			if (!entry.equals(taskQueue.peek())) {
				// 先删后增
				taskQueue.remove(entry);
				taskQueue.add(entry);

				dispatchTasks();
			}
		}
		// 2. 已经加入下载队列，但是超时仍未处理，则重新下载
		else if (System.currentTimeMillis()
				- (Long) loadingTimes.get(userId) > 40 * 1000) {
			loadingTimes.put(userId, System.currentTimeMillis());
			ImsRequests.getPersonSubInfo(userId, path.replace(".undl", ""));
		}
	}

	public final void setPortraits(ImageView[] imageViews, List lst) {
		// The first pass shows a placeholder for every slot that has a member and the family
		// default icon for empty slots.
		for (int i = 0; i < imageViews.length; i++) {
			if (i < lst.size()) {
				imageViews[i].setImageBitmap(new UserInfo()
						.getAvatarBitmap());
			} else {
				imageViews[i]
						.setImageResource(R.drawable.icon_family_portrait_default);
			}
		}

		int finished = 0;
		for (int i = 0; i < lst.size(); i++) {
			// Stops once every view has been filled, even if members remain.
			if (finished == imageViews.length) {
				break;
			}

			GroupMember mgm = (GroupMember) lst.get(i);

			String userId = mgm.getUserId();

			if (userId.equals(SessionManager.currentUser
					.getUserId())) {
				imageViews[finished++].setImageBitmap(
						SessionManager.currentUser.getAvatarBitmap());
			} else {
				UserInfo model = UCSApplication.getInstance()
						.getDataStore().getSessionStore().getUser(userId);

				// Members missing from the session store do not advance finished, so the next
				// member fills the same view.
				if (model != null) {
					Bitmap bitmap = load(model.getUserId(),
							model.getPhotoIndex(),
							new ImageViewCallback(this,
									imageViews[finished]));

					imageViews[finished++].setImageBitmap(bitmap);
				}
			}
		}
	}

	public final void clearAll() {
		// Clearing loadingTimes frees all five slots at once, but any replies already requested
		// can still arrive.
		taskQueue.clear();
		loadingTimes.clear();
	}
}
