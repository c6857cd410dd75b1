/*
 * Finishes one image load per what 2 message, on the thread whose looper it was built on. It pops
 * the head task, updates the view only if that view is still current, then has the loader start
 * the next task.
 */
package com.talletia.ucs.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 类描述：在前台线程接收加载结果的Handler。what 2 carries the bitmap of the oldest task in flight;
 * it is shown only if the view still waits for that path, then the next task is started.
 */
final class UiResultHandler extends Handler {
    final ImageLoader loader;

    UiResultHandler(ImageLoader imageLoader) {
        this.loader = imageLoader;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 2) {
            return;
        }
        // Results are matched to tasks by order alone, so each what 2 message must answer the task
        // at the head.
        LoadTask task = (LoadTask) loader.loadingTasks.poll();
        if (task != null && task.view != null && task.path.equals(task.view.getTag())) {
            Bitmap bm = (Bitmap) msg.obj;
            if (bm != null) {
                ImageLoader.applyBitmap(task.view, bm, loader.needsRefresh);
            } else {
                task.view.setImageResource(task.placeholderRes);
            }
            String duration = msg.getData().getString("duration");
            if (task.textView != null && duration != null) {
                task.textView.setText(duration);
            }
        }
        // These are reset even when the result was dropped, so loading never stalls on a stale
        // view.
        loader.needsRefresh = false;
        loader.ready = true;
        loader.processQueue();
    }
}
