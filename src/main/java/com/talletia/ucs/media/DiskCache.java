/*
 * Keeps decoded images as files in one directory, each named by UrlHasher.hash of the source path.
 * On a hit, getBitmap decodes the stored copy. On a miss, it decodes the source file and saves a
 * JPEG copy for later calls. The shown code never deletes or limits these files.
 */
package com.talletia.ucs.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.ucs.crypto.UrlHasher;

import java.io.File;

/**
 * 类描述：图片磁盘缓存。A bitmap is kept as a file named after the hash of its path; a path that is not
 * cached yet is decoded from the file it names and stored.
 */
public final class DiskCache {

    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * Opens the cache in directory, creating the directory when needed.
     */
    public static DiskCache open(File directory) {
        // The mkdirs result is not checked.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new DiskCache(directory);
    }

    /**
     * The cache folder name inside the app's cache directory.
     */
    public static File getCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public final Bitmap getBitmap(String path) {
        File cached = new File(directory, UrlHasher.hash(path));
        if (cached.exists()) {
            // A stored file that cannot be decoded gives null.
            return BitmapFactory.decodeFile(cached.getAbsolutePath());
        }
        // A missing or undecodable source gives null, and nothing is stored.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // The copy is written as JPEG at quality 100. A failed save is ignored, the bitmap is
            // still returned, and the next call tries to save again.
            CommonUtil.saveBitmap(bitmap, directory.getAbsolutePath(), cached.getName());
        }
        return bitmap;
    }
}
