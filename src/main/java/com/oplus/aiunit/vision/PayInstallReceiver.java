/*
 * Broadcast receiver bound to one DownloadState and one activity. On USER_PRESENT it passes the
 * non-empty string d as a File to Util.installPayApk, clears d and unregisters itself from the
 * activity. On CLOSE_SYSTEM_DIALOGS it clears d, dismisses DownloadState.i and cancels the
 * download request.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.pay.opensdk.download.DownloadState;
import com.oplus.pay.opensdk.download.request.DownloadProgressRequest;
import com.oplus.pay.opensdk.download.ui.util.Util;
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;

import java.io.File;

public class PayInstallReceiver extends BroadcastReceiver {

    public final Activity activity;
    public final DownloadState downloadState;

    public PayInstallReceiver(DownloadState state, Activity activity) {
        this.downloadState = state;
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PayLogUtil.e("BroadcastReceiver:" + action);
        if ("android.intent.action.USER_PRESENT".equals(action)) {
            // When d is empty, nothing is installed and the receiver stays registered.
            if (!TextUtils.isEmpty(this.downloadState.d)) {
                Util.installPayApk(context, new File(this.downloadState.d));
                this.downloadState.d = "";
                this.activity.unregisterReceiver(this);
            }
        } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            // This branch does not unregister the receiver, so later broadcasts still arrive.
            this.downloadState.d = "";
            DownloadState.i.dismiss();
            DownloadProgressRequest.cancel(this.activity);
        }
    }
}
