/*
 * Holds a recording's user and owner ids with its etag, link, local file path and work time, and
 * writes all six to a database row. A recording is identified by its user and owner pair: equals
 * compares just those two and hashCode mixes just those two. Etag, link, path or time can
 * therefore change without affecting lookup in hash sets.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 录像信息实体类
 *
 */
public final class VideoInfo {
    /**
     * 用户id
     */
    private String userId;
    /**
     * 单板id
     */
    private String ownerId;
    /**
     * 录像etag
     */
    private String videoEtag;
    /**
     * 录像link
     */
    private String videoLink;
    /**
     * 录像文件路径
     */
    private String videoPath;
    /**
     * 工作时间
     */
    private String workTime;


    public final void setUserId(final String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setVideoEtag(final String videoEtag) {
        this.videoEtag = videoEtag;
    }

    public final String getVideoEtag() {
        return videoEtag;
    }

    public final void setVideoLink(final String videoLink) {
        this.videoLink = videoLink;
    }

    public final String getVideoLink() {
        return videoLink;
    }

    public final void setVideoPath(final String videoPath) {
        this.videoPath = videoPath;
    }

    public final String getVideoPath() {
        return videoPath;
    }

    public final void setWorkTime(final String workTime) {
        this.workTime = workTime;
    }

    public final String getWorkTime() {
        return workTime;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (this.getClass() != obj.getClass()) {
            result = false;
        } else {
            final VideoInfo video = (VideoInfo) obj;

            // Both ids must match; a differing videoEtag, videoLink, videoPath or workTime does
            // not make two entries unequal.
            if (this.userId.equals(video.userId) && this.ownerId.equals(video.ownerId)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = LangUtils.HASH_SEED;

        // Mixes userId and then ownerId into the seed, the same pair that equals compares.
        hash = LangUtils.hashCode(hash, this.userId);
        hash = LangUtils.hashCode(hash, this.ownerId);

        return hash;
    }

    /**
     * Column names equal the field names, and workTime is stored as the string it holds.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        values.put("userId", this.userId);
        values.put("ownerId", this.ownerId);
        values.put("videoEtag", this.videoEtag);
        values.put("videoLink", this.videoLink);
        values.put("videoPath", this.videoPath);
        values.put("workTime", this.workTime);

        return values;
    }
}
