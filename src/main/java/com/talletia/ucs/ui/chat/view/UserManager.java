package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;

/**
 * <p>
 * Title:UserManager
 * </p>
 * <p>
 * Description:图片异步加载完成回调接口
 * </p>
 */
public interface UserManager {

    /**
     * 图片加载完成，在主线程回调
     * 
     * @param bitmap
     *            加载的图片，加载失败时为null
     * @param tag
     *            加载时给出的标识，用于查找显示该图片的View
     */
    void onImageLoaded(Bitmap bitmap, String tag);
}
