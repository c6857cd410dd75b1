package com.talletia.ucs.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.CameraFlashUtils;

/**
 * 图片解码工具
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes the picture at path, sampled down like the chat pictures when the file is over
     * 1 MB. Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path,
                CameraFlashUtils.calculateSampleOptions(CommonUtil.getFileSize(path) / 1048576.0D));
    }
}
