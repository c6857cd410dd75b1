/*
 * Plain holder for the state of one download (status code, URL, file path, checksum and file
 * name), created in the UpdateManager constructor.
 */
package com.talletia.ucs.sdk.update.progress;

/**
 * 下载状态信息.
 *
 */
public final class DownloadStatus {

    private int code; // 状态码

    private String url; // 下载URL

    private String filePath; // 下载文件路径

    private String checksum; // MD5校验值

    private String fileName; // 下载文件名称
    
    public DownloadStatus() {
        // The constructor goes through reset, so a new object and a reset one start from the same
        // state.
        reset();
    }

    /**
     * 恢复为初始状态
     */
    public final void reset() {
        // -1 marks no status yet, and the strings start as "", so getters return empty text rather
        // than null until a setter stores null.
        this.code = -1;
        this.url = "";
        this.filePath = "";
        this.checksum = "";
        this.fileName = "";
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public final String getChecksum() {
        return checksum;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return fileName;
    }
}
