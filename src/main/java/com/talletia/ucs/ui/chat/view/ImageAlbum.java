/*
 * Plain mutable holder for one picture folder of the phone album. Fields start null and zero until
 * set, and nothing here checks that count matches the pictures under dirPath.
 */
package com.talletia.ucs.ui.chat.view;

/**
 * <p>
 * Title:ImageAlbum
 * </p>
 * <p>
 * Description:手机相册中的一个图片文件夹
 * </p>
 */
public final class ImageAlbum {

    /**
     * 文件夹路径
     */
    private String dirPath;

    /**
     * 封面图片路径
     */
    private String coverPath;

    /**
     * 文件夹名称
     */
    private String name;

    /**
     * 图片数量
     */
    private int count;

    public final String getDirPath() {
        return dirPath;
    }

    public final void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
