/*
 * Describes one attachment file and turns it into a file_info row. Messages and collections point
 * at it by fileId, and shareCount tracks how many of them still do, starting at 1 for a new file.
 * remoteUrl holds the link after an upload and is never part of the written row.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * 文件附件实体类，对应file_info表
 *
 */
public final class FileInfo {
    /**
     * 文件id
     */
    private String fileId;
    /**
     * 文件类型(扩展名)，如jpg、amr、mp4
     */
    private String fileType;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 文件路径，下载前为文件的地址，下载后为本地路径
     */
    private String filePath;
    /**
     * 语音和视频的时长
     */
    private int duration;
    /**
     * 缩略图地址
     */
    private String thumbnail;
    /**
     * 缩略图本地路径
     */
    private String thumbnailPath;
    /**
     * 播放状态，0未打开，1已打开
     */
    private int playStatus;
    /**
     * 引用计数：引用该文件的消息和收藏数，为0时文件可删除；新文件由带来它的消息引用一次
     */
    private int shareCount = 1;
    /**
     * 上传后文件在文件空间中的链接，不存入数据库
     */
    private String remoteUrl;

    public final String getFileId() {
        return fileId;
    }

    public final void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public final String getFileType() {
        return fileType;
    }

    public final void setFileType(final String fileType) {
        this.fileType = fileType;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * A value starting with "http" means the file is still only on the server; CameraFlashUtils
     * tests for that before uploading or playing a file.
     */
    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(final int duration) {
        this.duration = duration;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final String getThumbnailPath() {
        return thumbnailPath;
    }

    public final void setThumbnailPath(final String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public final int getPlayState() {
        return playStatus;
    }

    public final void setPlayState(final int playStatus) {
        this.playStatus = playStatus;
    }

    public final int getShareCount() {
        return shareCount;
    }

    /**
     * The count is stored as given, with no range check; by the field's rule the file may be
     * deleted once it reaches 0.
     */
    public final void setShareCount(final int shareCount) {
        this.shareCount = shareCount;
    }

    public final String getRemoteUrl() {
        return remoteUrl;
    }

    public final void setRemoteUrl(final String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * Writes the nine file_info columns; remoteUrl is kept in memory only.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        values.put("fileId", this.fileId);
        values.put("fileType", this.fileType);
        // Numbers are boxed so ContentValues keeps their types: fileSize as a long, and duration,
        // playStatus and shareCount as ints.
        values.put("fileSize", Long.valueOf(this.fileSize));
        values.put("filePath", this.filePath);
        values.put("duration", Integer.valueOf(this.duration));
        values.put("thumbnail", this.thumbnail);
        values.put("thumbnailPath", this.thumbnailPath);
        values.put("playStatus", Integer.valueOf(this.playStatus));
        // Whatever count the object holds is written, so an object that was never changed writes
        // 1.
        values.put("shareCount", Integer.valueOf(this.shareCount));

        return values;
    }
}
