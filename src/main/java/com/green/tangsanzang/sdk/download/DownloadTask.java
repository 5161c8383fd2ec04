/*
 * Holds one download. The URL and package name are fixed at creation by the builder methods.
 * Status, progress, speed and byte counts are updated by callers through setters.
 */
package com.green.tangsanzang.sdk.download;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 下载任务；downloadStatus：1 下载中，2 下载完成，3 下载失败
 */
public class DownloadTask {
    /**
     * Set only by builder; there is no setter.
     */
    private String downloadUrl;
    private String packageName;
    /**
     * Starts at 0, which is none of the documented states until a setter runs.
     */
    private int downloadStatus;
    private int progress;
    /**
     * Kept as display text, not as a number.
     */
    private String speed;
    /**
     * Raw byte counts; progress is stored on its own and is not derived from them here.
     */
    private long currentLength;
    private long totalLength;

    public static DownloadTask builder(String downloadUrl, String packageName) {
        DownloadTask task = new DownloadTask();
        task.downloadUrl = downloadUrl;
        task.packageName = packageName;
        return task;
    }

    /**
     * H5 传来的 {"download_url":"...","package_name":"..."}；无法解析或没有下载地址时返回 null
     */
    public static DownloadTask builder(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string for a missing key, so a missing or blank URL fails
            // the isEmpty check, and a missing package_name becomes an empty string.
            String url = jsonObject.optString("download_url");
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            return builder(url, jsonObject.optString("package_name"));
        } catch (Exception e) {
            // Malformed JSON, or a top-level value that is not an object, ends here with null.
            return null;
        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
