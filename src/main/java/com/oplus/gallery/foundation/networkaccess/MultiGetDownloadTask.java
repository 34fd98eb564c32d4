/*
 * Base for net tasks that download a file as several ranged parts in parallel. Subclasses call
 * runDownloadTask with the total length, the part records and a callback that performs each part
 * request. Each unfinished part runs on the cached thread pool with its own Range header, and all
 * parts share one ProgressProxy. The futures are kept in tasks so that cancel also stops pending
 * parts, and runDownloadTask returns true when any part failed.
 */
package com.oplus.gallery.foundation.networkaccess;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.networkaccess.base.task.NetTask;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressProxy;
import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MultiGetDownloadTask extends NetTask<ResponseBean<File>> {
    public final Map<String, String> headers;
    public final ProgressListener progressListener;
    /**
     * Futures of submitted parts, guarded by their own lock because part threads call cancel when
     * they fail.
     */
    public List<FutureTask> tasks = new ArrayList();

    public interface OnCreateRealTaskCallback {
        void createTask(Map<String, String> map, DownloadInfoEntity downloadInfoEntity, ProgressProxy progressProxy) throws Exception;
    }

    public MultiGetDownloadTask(Map<String, String> headers, ProgressListener progressListener) {
        this.headers = headers;
        this.progressListener = progressListener;
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        super.cancel(mayInterruptIfRunning);
        synchronized (this.tasks) {
            for (FutureTask futureTask : this.tasks) {
                // cancel(false) stops parts that have not started but lets running ones finish.
                futureTask.cancel(false);
            }
        }
    }

    public boolean runDownloadTask(long contentLength, List<DownloadInfoEntity> infos, @NonNull final OnCreateRealTaskCallback callback) {
        final AtomicBoolean haveError = new AtomicBoolean(false);
        // A null part list counts as an error, and nothing is submitted.
        if (infos == null) {
            haveError.set(true);
            return haveError.get();
        }
        // Bytes already saved across all parts seed the progress; for example, parts holding 100
        // and 200 bytes start the proxy at 300 of contentLength.
        long cacheLength = 0;
        for (final DownloadInfoEntity info : infos) {
            cacheLength += info.getDownloadSize();
        }
        final ProgressProxy tempProgressListener = new ProgressProxy(cacheLength, contentLength, this.progressListener);
        for (final DownloadInfoEntity info2 : infos) {
            // Finished parts are skipped, so if every part is finished nothing is submitted.
            if (!info2.getFinish()) {
                FutureTask task = NetThreadPool.getInstance().submitCached(new Runnable() {
                    @Override
                    public final void run() {
                        String str = "run fail";
                        try {
                            // A new map for each part keeps one part's Range header out of the
                            // shared headers.
                            HashMap<String, String> headers = new HashMap<>();
                            Map<String, String> tHeaders = MultiGetDownloadTask.this.headers;
                            if (tHeaders != null) {
                                headers.putAll(tHeaders);
                            }
                            // Resume each part from where its previous download stopped
                            headers.put("Range", String.format(Locale.US, "bytes=%d-%d", Long.valueOf(info2.getStartPos() + info2.getDownloadSize()), Long.valueOf(info2.getEndPos())));
                            callback.createTask(headers, info2, tempProgressListener);
                        } catch (Exception e) {
                            GLog.e("MultiGetDownloadTask", str);
                            e.printStackTrace();
                            haveError.set(true);
                            // Cancelling the whole task also cancels every part already in the
                            // list.
                            MultiGetDownloadTask.this.cancel(false);
                        }
                    }
                });
                synchronized (this.tasks) {
                    this.tasks.add(task);
                }
                // A part that failed before this future joined the list could not cancel it, so it
                // is cancelled here.
                if (haveError.get()) {
                    task.cancel(false);
                }
            }
        }
        // Waits for parts in submission order; a cancelled or failed future throws from get and
        // sets the error flag.
        for (FutureTask futureTask : this.tasks) {
            try {
                futureTask.get();
            } catch (Exception e) {
                GLog.e("MultiGetDownloadTask", "runDownloadTask", e);
                haveError.set(true);
            }
        }
        return haveError.get();
    }
}
