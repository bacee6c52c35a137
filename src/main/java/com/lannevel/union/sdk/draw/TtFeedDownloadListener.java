/*
 * Tracks downloads for download-type tt feed ads in the template layout (scenes 1 to 3), and logs
 * the same text as SelfRenderDownloadListener. One flag keeps a single start report despite
 * repeated progress calls, and another keeps a single finish report. Finish hands the package name
 * with adInfo to PendingInstallStore. Failures only log.
 */
package com.lannevel.union.sdk.draw;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.install.PendingInstallStore;
import com.lannevel.union.sdk.model.DrawAdInfo;

final class TtFeedDownloadListener implements TTAppDownloadListener {
    private boolean activeLogged;
    private boolean finishedLogged;
    final DrawVideoAdImpl owner;

    TtFeedDownloadListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!this.activeLogged) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
            DrawAdInfo.reportDownloadStart(this.owner.adInfo);
            this.activeLogged = true;
        }
    }

    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
    }

    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!this.finishedLogged) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
            DrawAdInfo.reportDownloadFinish(this.owner.adInfo);
            // With no adInfo the finish is still reported, but nothing is saved.
            if (this.owner.adInfo != null) {
                String pkgName = this.owner.adInfo.packageName;
                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkgName);
                PendingInstallStore.save(pkgName, this.owner.adInfo);
            }
            // Later finish callbacks on this listener are ignored.
            this.finishedLogged = true;
        }
    }

    public void onIdle() {
    }

    public void onInstalled(String fileName, String appName) {
    }
}
