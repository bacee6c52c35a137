/*
 * Tracks app downloads for the self-rendered tt layout. Start and finish are each reported at most
 * once per listener, even though these methods can be called repeatedly. On finish, the package
 * name and adInfo go to PendingInstallStore. Failures only log; pause, idle and install do
 * nothing.
 */
package com.lannevel.union.sdk.draw;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.install.PendingInstallStore;
import com.lannevel.union.sdk.model.DrawAdInfo;

final class SelfRenderDownloadListener implements TTAppDownloadListener {
    private boolean activeLogged;
    private boolean finishedLogged;
    final DrawVideoAdImpl owner;

    SelfRenderDownloadListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // onDownloadActive comes with progress updates, so this flag keeps a single start report
        // per listener.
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
            // Without adInfo the finish is still reported, but nothing is stored.
            if (this.owner.adInfo != null) {
                String pkgName = this.owner.adInfo.packageName;
                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkgName);
                PendingInstallStore.save(pkgName, this.owner.adInfo);
            }
            this.finishedLogged = true;
        }
    }

    public void onIdle() {
    }

    public void onInstalled(String fileName, String appName) {
    }
}
