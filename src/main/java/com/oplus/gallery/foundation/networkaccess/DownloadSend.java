/*
 * Starts a file download by wrapping it in a DownloadTask, appending it to the shared
 * NetTaskManager queue and returning the task to the caller.
 */
package com.oplus.gallery.foundation.networkaccess;

import android.content.Context;

import com.oplus.gallery.foundation.networkaccess.base.task.NetTask;
import com.oplus.gallery.foundation.networkaccess.base.task.NetTaskManager;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.callback.ResultCallback;
import com.oplus.gallery.foundation.networkaccess.param.FormRequestParam;
import com.oplus.gallery.standard_lib.file.File;

import java.util.Map;

public class DownloadSend {
    public static NetTask get(Context context, String url, Map<String, String> headers, FormRequestParam param, File downloadFile, ProgressListener progressListener, ResultCallback<File> callback) {
        // The headers and progress listener are passed twice: once for the base class's ranged
        // part requests and once for the task's own requests.
        DownloadTask task = new DownloadTask(headers, progressListener, url, headers, param, callback, downloadFile, context, progressListener);
        NetTaskManager.getInstance().addTaskLast(task);
        return task;
    }
}
