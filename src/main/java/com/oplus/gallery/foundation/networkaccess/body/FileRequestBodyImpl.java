/*
 * Streams a byte range of a file as an OkHttp request body. It reads the file in 8 KB chunks
 * starting at offset and stops once contentLength bytes are sent. After each chunk it reports the
 * running byte count to an optional ProgressListener.
 */
package com.oplus.gallery.foundation.networkaccess.body;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.other.MimeType;
import com.oplus.gallery.standard_lib.file.File;

import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

public class FileRequestBodyImpl extends RequestBody {
    @NonNull
    public File file;
    public long offset;
    public long contentLength;

    @Nullable
    public ProgressListener progressListener;

    public FileRequestBodyImpl(@NonNull File file, long offset, long contentLength,
                               @Nullable ProgressListener progressListener) {
        this.file = file;
        this.offset = offset;
        // A length of zero or less falls back to the bytes from offset to the end of the file.
        this.contentLength = contentLength <= 0 ? file.length() - offset : contentLength;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return MimeType.FILE.getMediaType();
    }

    /**
     * Seeks to offset before the first read, so the body starts partway into the file;
     * closeQuietly in finally releases the file on normal exit and on exception.
     */
    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file.getFile(), "r");
            randomAccessFile.seek(offset);
            long written = 0;
            int count;
            byte[] buffer = new byte[8 * 1024];
            boolean readFinished = false;
            // The loop ends at end of file (read gives -1), after a trimmed final chunk, or on
            // thread interrupt. If the file is shorter than contentLength, written ends below it
            // and done is reported false.
            while (!readFinished && (count = randomAccessFile.read(buffer)) > 0) {
                // 只写到指定长度为止
                if (written + count > contentLength) {
                    // Example: contentLength is 10000 and 8192 bytes are already written. Another
                    // 8192 are read, giving 16384 > 10000, so only 1808 bytes are written and the
                    // loop ends with done true.
                    count = (int) (contentLength - written);
                    readFinished = true;
                }
                written += count;
                sink.write(buffer, 0, count);
                if (progressListener != null) {
                    progressListener.progress(written, contentLength, written == contentLength);
                }
                // Interruption is checked only after a chunk is written, so the chunk in hand is
                // still sent before the flush below.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
            sink.flush();
            // Repeats the last report after the flush. It is skipped when contentLength is zero or
            // less, which happens when no length was given and offset is at or past the end of the
            // file.
            if (progressListener != null && contentLength > 0) {
                progressListener.progress(written, contentLength, written == contentLength);
            }
        } finally {
            Util.closeQuietly(randomAccessFile);
        }
    }
}
