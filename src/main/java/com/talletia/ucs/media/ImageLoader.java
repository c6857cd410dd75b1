/*
 * Loads thumbnails into ImageViews one at a time on a background HandlerThread. display() tries
 * the memory LRU cache first; on a miss it builds a LoadTask and enqueues it, replacing any
 * waiting task for the same view. processQueue() passes the head task to the worker with message 1
 * and clears ready, so only one task is in flight. The worker posts its result back to uiHandler.
 * The singleton must be created on the main thread.
 */
package com.talletia.ucs.media;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.log.UcsLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 文　件　名: ImageLoader.java
 * 描　　述: 图片加载器
 */
public final class ImageLoader {
    @SuppressLint("NewApi")
    private ImageLoader(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // Use 1/8th of the available memory (memory class capped at 32 MB) for this memory cache.
        int maxMem = 1024 * 1024 * (memClass > 32 ? 32 : memClass) / 8;

        memoryCache = new BitmapMemoryCache(this, maxMem);

        // The disk cache sits in a "thumbnails" directory, and LoaderHandler reads it for paths
        // that are neither videos nor local storage files.
        diskCache = DiskCache.open(DiskCache.getCacheDir(
                context, "thumbnails"));
    }

    private static ImageLoader instance = null;
    private static Context appContext;

    /**
     * 实例化
     *
     * @param context 上下文
     * @return 实例
     */
    public static ImageLoader getInstance(Context context) {
        // The check blocks creation off the main thread, because the handler fields are created
        // while the instance is being built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }

        // Replaced on every call, but the constructor only ever sees the context from the first
        // call.
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new ImageLoader(appContext);
        }

        return instance;
    }

    // 所有尚未加载的效果队列.  
    private Queue pendingTasks = new LinkedList();

    // 当前正在下载图片效果.
    Queue loadingTasks = new LinkedList();

    // 图片缓存
    public LruCache memoryCache;
    public DiskCache diskCache;

    // 加载器现在是否正忙于在后台工作?在任何时间点，只有一个有效效果 (加载、下载、缓存、解码)图片.  
    boolean ready = true;

    /**
     * Set to true by the worker whenever it scales a video or storage image.
     */
    boolean needsRefresh = true;

    // 将音频文件的播放时长放到缓存里
    HashMap durationCache = new HashMap();

    /**
     * 将加载指定图片的请求添加到加载队列中,如果这指定的视图图像已经是在队列中等待. This method does
     * not block the caller (they are merely enqueued).
     */
    private void enqueue(LoadTask task) {
        // 检查视图是否已经在队列中，删除之前的效果
        Iterator iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            LoadTask t = (LoadTask) iterator.next();
            // Views are compared by identity, so only the latest request for a given view stays
            // queued. A task already handed to the worker is not affected.
            if (t.view == task.view) {
                iterator.remove();
            }
        }
        // 将新的请求添加到队列中.  
        pendingTasks.add(task);

        // 队列现在变化:开始处理它  
        processQueue();
    }

    // 前台线程回应的处理器.  
    Handler uiHandler = new UiResultHandler(this);
    Handler workerHandler;

    /**
     * 告诉后台线程加载下一个请求、返回并向前台最新状态反馈信息，如果加载器是空闲的.
     */
    final void processQueue() {
        // 若是后台线程未工作，那么启动它
        if (workerHandler == null) {
            // Started on first use only; the thread is ended by a message 3, which makes the
            // worker quit its looper.
            HandlerThread workerThread = new HandlerThread("image_loader");
            workerThread.start();
            workerHandler = new LoaderHandler(this, workerThread.getLooper());
        }

        // If the worker is not busy and not empty, send the head to the worker
        // thread.  
        if (ready && pendingTasks.size() > 0) {
            LoadTask task = (LoadTask) pendingTasks.remove();

            Message message = workerHandler.obtainMessage(1, task);
            workerHandler.sendMessage(message);
            // Remember that the worker is busy now.  
            ready = false;
            // Keeps the task that was sent, so the result can be matched with its request later.
            loadingTasks.add(task);
        }
    }

    /**
     * 应用指定图像的指定视图
     *
     * @param view        视图
     * @param bm          图像
     * @param appearLryca 是否由缓出现
     */
    @SuppressLint("NewApi")
    static void applyBitmap(ImageView view, Bitmap bm, boolean appearLryca) {
        if (appearLryca) {
            TransitionDrawable drawable = new TransitionDrawable(
                    new Drawable[]{new ColorDrawable(
                            android.R.color.transparent),
                            new BitmapDrawable(bm)});
            drawable.setCrossFadeEnabled(true);
            view.setImageDrawable(drawable);
            // Fades from transparent to the bitmap over 300 ms.
            drawable.startTransition(300);
        } else {
            view.setImageBitmap(bm);
        }
    }

    public final void clearPending() {
        pendingTasks.clear();
    }

    /**
     * 显示一个指定的路径图片到视图。该视图之前尚在队列中等待的请求会被取消。
     *
     * @param v      视图
     * @param path   图片路径
     * @param width  图片的宽度
     * @param height 图片的高度
     */
    public final void display(ImageView v, String path, int width,
                              int height) {
        if (v != null) {
            // The placeholder is set only when the view has no background, so an existing
            // background is kept.
            if (v.getBackground() == null) {
                v.setBackgroundResource(R.drawable.camera_default);
            }

            v.setImageDrawable(null);

            if (path == null || path.equals("")) {
                return;
            }

            // The tag records the latest path for this view, so a late result can be checked
            // against it.
            v.setTag(path);
            String pathHash = null;

            // 查找图像是否在内存
            Bitmap bm = (Bitmap) memoryCache.get(path + width + height);

            if (bm != null) {
                applyBitmap(v, bm, false);
            } else {
                int dotIdx = path.lastIndexOf('.');
                String extension;
                // A path with no '.' gets no cache path and is never loaded, so the view keeps
                // only its background.
                if (dotIdx != -1) {
                    extension = path.substring(dotIdx);
                    StringBuilder sb = new StringBuilder();
                    sb.append(appContext.getCacheDir().toString());
                    sb.append('/');
                    sb.append(UrlHasher.hash(path));
                    sb.append(extension);
                    // For example "/x/y.png" becomes the app cache directory, then "/", then the
                    // hash of the path, then ".png".
                    pathHash = sb.toString();
                }

                if (pathHash != null) {
                    LoadTask task = new LoadTask(this, v, path, pathHash,
                            width, height);
                    enqueue(task);
                }
            }
        }
    }

    static int getAudioDurationSeconds(String audioFullPath) {
        int duration;

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(audioFullPath);
            player.prepare();
            UcsLog.debug("audio", "the duration--"
                    + player.getDuration() / 1000.0);
            // Adding 500 ms before flooring rounds to the nearest second: 1499 ms gives 1, 1500 ms
            // gives 2.
            duration = (int) Math.floor((player.getDuration() + 500) / 1000.0);
            UcsLog.debug("audio", "floor the duration--" + duration);
            if (duration == 0) {
                // Anything shorter than half a second shows as 1 second, not 0.
                duration = 1;
            }
        } catch (Exception e) {
            // ignore exception
            return -1;
        } finally {
            player.release();
        }

        return duration;
    }
}
