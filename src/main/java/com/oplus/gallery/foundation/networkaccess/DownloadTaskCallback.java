/*
 * Runs one ranged GET of a download and writes the body into a file at a resume offset, reporting
 * progress and cancellation back to the download machinery. The multi-range download task calls
 * createTask with the request headers, the range's record and a progress proxy. NetSend performs
 * the request and RandomAccessFileResponseConvert writes the body, consulting the two callbacks
 * created here.
 */
package com.oplus.gallery.foundation.networkaccess;

import com.oplus.gallery.foundation.networkaccess.base.CheckCancelCallback;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressProxy;
import com.oplus.gallery.foundation.networkaccess.convert.RandomAccessFileResponseConvert;
import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;
import com.oplus.gallery.foundation.networkaccess.exception.NetException;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.IOException;
import java.util.Map;

public class DownloadTaskCallback implements MultiGetDownloadTask.OnCreateRealTaskCallback {
    public final DownloadTask downloadSendParams;

    public DownloadTaskCallback(DownloadTask downloadSendParams) {
        this.downloadSendParams = downloadSendParams;
    }

    @Override
    public void createTask(Map<String, String> headers, DownloadInfoEntity downloadInfoEntity, final ProgressProxy progressProxy) throws IOException, NetException {
        // Start time, so the end log can show how long the blocking request took.
        long current = System.currentTimeMillis();
        GLog.d("DownloadSend", "task start");
        // The write position resumes after what was already saved: startPos 1000 with downloadSize
        // 200 writes from byte 1200.
        NetSend.getInstance().get(downloadSendParams.url, headers, downloadSendParams.param, new RandomAccessFileResponseConvert(downloadSendParams.context, downloadInfoEntity.getStartPos() + downloadInfoEntity.getDownloadSize(), downloadInfoEntity,
                new ProgressListener() {
                    // Each createTask call builds its own listener, so this cumulative baseline
                    // starts at zero for every range request.
                    private volatile long lastBytes = 0L;

                    @Override
                    public void progress(final long progress, final long total, final boolean done) {
                        // The converter reports cumulative bytes and the proxy expects increments:
                        // reports of 300 then 500 push 300 then 200.
                        long addBytes = progress - lastBytes;
                        lastBytes = progress;
                        progressProxy.updateProgress(addBytes);
                    }
                },
                new CheckCancelCallback() {
                    @Override
                    public boolean checkCanceled() {
                        // Cancellation is read from the owning DownloadTask on every check, so
                        // cancelling it stops whichever range request is in flight.
                        return downloadSendParams.isCanceled();
                    }
                }));
        GLog.d("DownloadSend", "task end: " + GLog.getTime(current));
    }
}
