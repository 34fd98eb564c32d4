/*
 * Relays the pay SDK's download-URL outcome: each callback posts a ChangeStateRunnable to the
 * activity's UI thread, with case 0 on failure and 1 on success. It then sets a status in the
 * shared DownloadState and calls DownloadState.a with the message and -1.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;

import com.oplus.pay.opensdk.download.DownloadState;
import com.oplus.pay.opensdk.download.callback.OnDownLoadUrlListener;
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;

public class DownloadUrlCallback implements OnDownLoadUrlListener {
    public final DownloadState downloadState;
    public final Activity activity;

    public DownloadUrlCallback(DownloadState downloadState, Activity activity) {
        this.downloadState = downloadState;
        this.activity = activity;
    }

    @Override
    public void onFailed(Exception e) {
        Activity context = this.activity;
        context.runOnUiThread(new ChangeStateRunnable(this, context, 0));
        DownloadState downloadState = this.downloadState;
        downloadState.g = 3;
        // The exception message may be null, and it is passed on as is.
        DownloadState.a(downloadState, this.activity, e.getMessage(), -1);
    }

    @Override
    public void onSuccess(String str) {
        PayLogUtil.e("onSuccess::" + str);
        // Stored before the runnable is posted, so the value is already set when that runnable
        // runs on the UI thread.
        this.downloadState.a = str;
        Activity context = this.activity;
        context.runOnUiThread(new ChangeStateRunnable(this, context, 1));
        DownloadState downloadState = this.downloadState;
        downloadState.g = 1;
        DownloadState.a(downloadState, this.activity, str, -1);
    }
}
