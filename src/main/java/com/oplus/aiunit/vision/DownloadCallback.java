/*
 * OkHttp callback that streams a response body into the local file at path and reports progress,
 * success and failure to an OnDownloadListener. Progress is kept in the static totalBytes and
 * downloadedBytes fields of DownloadProgressRequest, which every request shares. The first
 * response sizes the file, a later one seeks to the saved offset, and the finally block stores the
 * file pointer that was reached so the next call continues from there.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.oplus.pay.opensdk.download.callback.OnDownloadListener;
import com.oplus.pay.opensdk.download.request.DownloadProgressRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadCallback implements Callback {
    public final OnDownloadListener listener;
    public final String path;

    public DownloadCallback(OnDownloadListener onDownloadListener, Activity activity, String path) {
        this.listener = onDownloadListener;
        this.path = path;
    }

    @Override // okhttp3.Callback
    public void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        // A network failure before any body is read goes straight to the listener, and the shared
        // byte counters are left unchanged.
        this.listener.onDownloadFailed(iOException);
    }

    @Override // okhttp3.Callback
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String str = this.path;
        OnDownloadListener onDownloadListener = this.listener;
        byte[] buffer = new byte[2048];
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            randomAccessFile = new RandomAccessFile(str, "rw");
            ResponseBody body = response.body();
            Objects.requireNonNull(body);
            inputStream = body.byteStream();
            // A totalBytes of 0 means no size has been recorded yet. The file is pre-sized to the
            // body's content length, and that length is also stored as the shared total.
            if (DownloadProgressRequest.totalBytes.longValue() == 0) {
                ResponseBody lengthBody = response.body();
                Objects.requireNonNull(lengthBody);
                randomAccessFile.setLength(DownloadProgressRequest.totalBytes = lengthBody.contentLength());
            }
            // A nonzero downloadedBytes means an earlier attempt already wrote that many bytes, so
            // writing resumes at that offset instead of overwriting from the start. For example,
            // with 4096 saved, the first chunk lands at byte 4096.
            if (DownloadProgressRequest.downloadedBytes.longValue() != 0) {
                randomAccessFile.seek(DownloadProgressRequest.downloadedBytes.longValue());
            }
            // Copies up to 2048 bytes per read until the stream ends, adding each count to the
            // shared counter and reporting (downloaded, total) after every chunk. From offset 0,
            // reads of 2048 and then 1000 bytes report 2048 and then 3048.
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
                DownloadProgressRequest.downloadedBytes = Long.valueOf(DownloadProgressRequest.downloadedBytes.longValue() + read);
                onDownloadListener.onDownloading(DownloadProgressRequest.downloadedBytes.longValue(), DownloadProgressRequest.totalBytes.longValue());
            }
            onDownloadListener.onDownloadSuccess(new File(str));
        } catch (Exception e) {
            // Any exception, including a null body caught by requireNonNull or a failed write, is
            // reported through onDownloadFailed instead of being thrown.
            onDownloadListener.onDownloadFailed(e);
        } finally {
            // Remember how far the file got so a later request can resume from there.
            if (randomAccessFile != null) {
                DownloadProgressRequest.downloadedBytes = Long.valueOf(randomAccessFile.getFilePointer());
                randomAccessFile.close();
            }
            // Closing the body's stream also releases the response. If the stream was never
            // opened, the body is closed directly so it is still released.
            if (inputStream != null) {
                inputStream.close();
            } else if (response.body() != null) {
                response.body().close();
            }
        }
    }
}
