package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the tt SDK's app download callbacks: byte counts, file name and app name.
 */
public interface TTAppDownloadListener {
    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onIdle();

    void onInstalled(String fileName, String appName);
}
