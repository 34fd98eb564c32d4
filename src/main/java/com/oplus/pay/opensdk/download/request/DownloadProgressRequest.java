/*
 * Holds process-wide static download state, an OkHttp Call and two byte counters, shared by
 * cancel, pause and deleteCurrentFile. download passes the URL, activity, listener and target path
 * to a TaskRunnable on a new thread and returns at once.
 */
package com.oplus.pay.opensdk.download.request;

import android.app.Activity;
import android.content.Context;

import com.oplus.aiunit.vision.TaskRunnable;
import com.oplus.pay.opensdk.download.callback.OnDownloadListener;
import com.oplus.pay.opensdk.download.helper.DownloadHelper;

import java.io.File;

import okhttp3.Call;

public class DownloadProgressRequest {
    public static Call currentCall;
    public static Long downloadedBytes;
    public static Long totalBytes;

    static {
        // Both counters start at 0 and refer to the same boxed Long.
        totalBytes = 0l;
        downloadedBytes = totalBytes;
    }

    /**
     * Unlike pause, this also deletes the partial APK and resets both counters to 0.
     */
    public static void cancel(Activity activity) {
        if (null != currentCall) {
            currentCall.cancel();
            currentCall = null;
        }
        deleteCurrentFile(activity);
    }

    public static void deleteCurrentFile(Context context) {
        String downLoadPath = DownloadHelper.getDownLoadPath(context);
        new File(downLoadPath).delete();
        downloadedBytes = totalBytes = 0l;
    }

    public static void download(Activity activity, String downloadUrl, String downloadPath, final OnDownloadListener onDownloadListener) {
        Thread thread = new Thread(new TaskRunnable(downloadUrl, activity, onDownloadListener, downloadPath, 21));
        thread.start();
    }

    /**
     * Only cancels and clears the call, leaving the file and counters untouched.
     */
    public static void pause() {
        if (null != currentCall) {
            currentCall.cancel();
            currentCall = null;
        }
    }
}
