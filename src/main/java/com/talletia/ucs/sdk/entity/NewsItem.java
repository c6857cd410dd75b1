/*
 * Holds one news entry (id, title, author, summary, cover URL, local cover path, link and issue
 * time) and writes all eight to a database row. Being Serializable lets it be passed as a whole
 * object. Identity is the newsId: equals compares only that id and hashCode hashes only it, so the
 * other fields may differ between equal items.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

import org.apache.http.util.LangUtils;

/**
 * 资讯实体类
 *
 */
public final class NewsItem implements Serializable {

    /**
     * 资讯id
     */
    private String newsId;
    /**
     * 标题
     */
    private String title;
    /**
     * 作者
     */
    private String author;
    /**
     * 摘要
     */
    private String summary;
    /**
     * 封面图片URL
     */
    private String cover;
    /**
     * 封面图片路径
     */
    private String coverPath;
    /**
     * 资讯链接
     */
    private String link;

    /**
     * Issue time as a long, written unchanged to the issueTime column; its unit is whatever the
     * caller of setIssueTime supplies.
     */
    private long issueTime;

    public final String getNewsId() {
        return newsId;
    }

    public final void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public final void setNewsId(final String newsId) {
        this.newsId = newsId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(final String author) {
        this.author = author;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    public final String getCover() {
        return cover;
    }

    public final void setCover(final String cover) {
        this.cover = cover;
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
            final NewsItem one = (NewsItem) obj;

            // When either newsId is null the result stays false, so an item without an id matches
            // only itself.
            if (this.newsId != null && one.newsId != null) {
                result = this.newsId.equals(one.newsId);
            }
        }

        return result;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final void setCoverPath(final String coverPath) {
        this.coverPath = coverPath;
    }

    public final long getIssueTime() {
        return issueTime;
    }

    public final void setLink(final String link) {
        this.link = link;
    }

    public final String getLink() {
        return link;
    }

    @Override
    public final int hashCode() {
        // Hashes newsId alone to stay in step with equals; a null id still hashes without error.
        int hash = LangUtils.HASH_SEED;

        hash = LangUtils.hashCode(hash, this.newsId);

        return hash;
    }

    /**
     * Column names equal the field names, and the cover URL and the local coverPath are kept as
     * separate columns.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        values.put("newsId", this.newsId);
        values.put("title", this.title);
        values.put("author", this.author);
        values.put("summary", this.summary);
        values.put("cover", this.cover);
        values.put("coverPath", this.coverPath);
        values.put("issueTime", this.issueTime);
        values.put("link", this.link);

        return values;
    }
}
