/*
 * Handles title taps on download-type tt template ads. It builds the download confirm dialog with
 * DownloadDialogListener and the owner's adInfo, reports the tap with the ad's interaction type,
 * and then shows the dialog over a live activity.
 */
package com.lannevel.union.sdk.draw;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TitleClickListener implements View.OnClickListener {
    final DrawVideoAdImpl owner;
    final Context context;
    final TTDrawFeedAd ttAd;

    TitleClickListener(DrawVideoAdImpl drawVideoAdImpl, Context context, TTDrawFeedAd ttAd) {
        this.owner = drawVideoAdImpl;
        this.context = context;
        this.ttAd = ttAd;
    }

    @Override
    public void onClick(View view) {
        BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
        Dialog dialog = UnionSDKDialog.showDownloadSureDialog(this.context, new DownloadDialogListener(this), this.owner.adInfo);
        // The tap is reported before the activity check, so it counts even when no dialog appears.
        if (owner.customItemClickListener != null) {
            owner.customItemClickListener.onTitleClick(ttAd.getInteractionType());
        }
        // With no current activity, or one that is finishing or destroyed, the built dialog is
        // left unshown.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null || UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() || UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
            return;
        }
        dialog.show(); // 显示弹窗
    }
}
