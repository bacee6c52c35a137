package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Download confirmation dialog shown before a download-type ad starts its download.
 */
public class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /**
     * Builds the dialog but does not show it. The current activity is used as its context while
     * one is alive, otherwise the given context. Each button calls the listener, then dismisses.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, DrawAdInfo info) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            context = activity;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.union_sdk_dialog_download, null);
        TextView appName = view.findViewById(R.id.union_dialog_app_name);
        appName.setText(info != null ? info.appName : "");
        view.findViewById(R.id.union_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.union_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownload();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
