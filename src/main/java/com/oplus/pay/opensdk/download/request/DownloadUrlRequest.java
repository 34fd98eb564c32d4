/*
 * Starts a new thread running a TaskDispatchRunnable built from the activity, order number and
 * listener, and returns without waiting for it.
 */
package com.oplus.pay.opensdk.download.request;

import android.app.Activity;

import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.pay.opensdk.download.callback.OnDownLoadUrlListener;

public class DownloadUrlRequest {
    public static void requestDownLoadUrl(Activity activity, String orderNo, String instruction_code_url, OnDownLoadUrlListener onDownLoadUrlListener) {
        Thread thread = new Thread(new TaskDispatchRunnable(activity, orderNo, onDownLoadUrlListener, 13));
        thread.start();
    }

}
