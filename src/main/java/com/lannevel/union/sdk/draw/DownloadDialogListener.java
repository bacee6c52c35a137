/*
 * Answers the download confirm dialog opened by TitleClickListener. Cancel only notifies the
 * custom listener. Download first clicks the registered action view, so the ad's own click
 * handling runs, and then notifies.
 */
package com.lannevel.union.sdk.draw;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

final class DownloadDialogListener implements UnionSDKDialog.OnDownloadDialogBtnClickListener {
    final TitleClickListener parent;

    DownloadDialogListener(TitleClickListener titleClickListener) {
        this.parent = titleClickListener;
    }

    @Override
    public void onCancel() {
        if (parent.owner.customItemClickListener != null) {
            parent.owner.customItemClickListener.onCancel();
        }
    }

    @Override
    public void onDownload() {
        parent.owner.ttViewHolder.layoutAction.performClick();
        if (parent.owner.customItemClickListener != null) {
            parent.owner.customItemClickListener.onDownload();
        }
    }
}
