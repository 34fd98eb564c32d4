/*
 * Writes a response body into a file at a given offset to resume a download. Bytes flow from the
 * body through ResponseBodyImpl, in reads of up to 8 KB, into a RandomAccessFile positioned at
 * startPos. After every write the chunk size is added to a DownloadInfoEntity and that record is
 * saved through the download database. A cancel callback, checked after each read, can stop the
 * loop early, leaving the bytes on disk and the stored size in step.
 */
package com.oplus.gallery.foundation.networkaccess.convert;

import android.content.Context;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.networkaccess.base.CheckCancelCallback;
import com.oplus.gallery.foundation.networkaccess.body.ResponseBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.db.DownloadDbClient;
import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Headers;
import okhttp3.Response;

import okio.BufferedSource;

public class RandomAccessFileResponseConvert extends OkhttpResponseConvert<Void> {
    public final Context context;
    /**
     * File offset where writing begins; it drives the seek and is separate from the start position
     * stored in downloadInfo.
     */
    public long startPos;
    public ProgressListener progressListener;
    public DownloadInfoEntity downloadInfo;
    public CheckCancelCallback cancelCallback;

    public RandomAccessFileResponseConvert(Context context, long startPos,
                                           DownloadInfoEntity downloadInfo, ProgressListener progressListener,
                                           CheckCancelCallback cancelCallback) {
        this.startPos = startPos;
        this.progressListener = progressListener;
        this.downloadInfo = downloadInfo;
        this.cancelCallback = cancelCallback;
        // Only the application context is kept, so holding this converter does not keep a
        // shorter-lived context alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 更新下载大小
     *
     * @param updateTotalSize update size
     */
    public final void addDownloadSize(long updateTotalSize) {
        // Size accumulates across calls. The range is inclusive, so startPos 0 and endPos 1023
        // need 1024 bytes before finish is set. Finish is set only when the sum lands exactly on
        // that count, and the record is written back on every call.
        downloadInfo.setDownloadSize(downloadInfo.getDownloadSize() + updateTotalSize);
        // 判断是否下载完成
        if (downloadInfo.getDownloadSize() == (downloadInfo.getEndPos() - downloadInfo.getStartPos() + 1)) {
            downloadInfo.setFinish(true);
        }
        // 更新数据库下载数据
        DownloadDbClient.getInstance(context)
                .getDownloadDb()
                .downloadInfoDao()
                .update(downloadInfo);
    }

    @Override
    public Void convert(Response response) throws IOException {
        Headers headers = response.headers();
        GLog.d("RandomAccessFileResponseConvert",
                LogMessageBuilder.newLogBuilder("convert : headers:").append(headers.toString()).toString());
        if (response.body() != null) {
            BufferedSource source = new ResponseBodyImpl(response.body(), progressListener).source();
            File file = new File(downloadInfo.getFilePath());
            long curPos = startPos;
            // 随机访问文件，可以指定断点续传的起始位置
            RandomAccessFile accessFile = null;
            try {
                // Mode rwd makes each write to the file's content reach the storage device
                // synchronously, so the size saved in the database does not run ahead of data on
                // disk.
                accessFile = new RandomAccessFile(file.getFile(), "rwd");
                accessFile.seek(curPos);
                byte[] buffer = new byte[1024 * 8];
                int len;
                // read returns -1 at the end of the body, which ends the loop.
                while ((len = source.read(buffer)) > 0) {
                    // A cancel seen here drops the chunk just read, before it is written or
                    // counted.
                    if (cancelCallback != null && cancelCallback.checkCanceled()) {
                        break;
                    }

                    accessFile.write(buffer, 0, len);
                    // 更新数据库进度
                    addDownloadSize(len);
                }
            } finally {
                IOUtils.closeQuietly(accessFile);
            }
        }
        // Always null: the result lives in the file and in the download record.
        return null;
    }
}
