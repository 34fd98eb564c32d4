/*
 * Saves a response body to a file. Bytes stream through ResponseBodyImpl into a sibling .tmp file,
 * and only after that write completes is any old target deleted and the .tmp file renamed over it.
 * A failed write therefore throws before the target path is touched. By default only responses
 * whose Content-Type mentions application/octet-stream are saved. Anything else, or a missing body
 * or Content-Type, yields null.
 */
package com.oplus.gallery.foundation.networkaccess.convert;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.networkaccess.body.ResponseBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.standard_lib.file.File;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 文件类型的回应转换器
 */
public class FileResponseConvert extends OkhttpResponseConvert<File> {

    public final File file;

    public ProgressListener progressListener;

    /**
     * Among the constructors only the three-argument one changes this; false accepts any non-empty
     * Content-Type.
     */
    public boolean onlyOctetStream = true;

    public FileResponseConvert(@NonNull File file) {
        this(file, null);
    }

    public FileResponseConvert(@NonNull File file,
                               @Nullable ProgressListener progressListener) {
        this.file = file;
        this.progressListener = progressListener;
    }

    public FileResponseConvert(@NonNull File file,
                               @Nullable ProgressListener progressListener, boolean onlyOctetStream) {
        this.file = file;
        this.progressListener = progressListener;
        this.onlyOctetStream = onlyOctetStream;
    }

    @Override
    public File convert(Response response) throws IOException {
        String contentType = response.header("Content-Type");
        // The type test lowercases first, so a header such as Application/Octet-Stream;
        // charset=binary still matches.
        if (response.body() != null && !TextUtils.isEmpty(contentType)
                && (!onlyOctetStream || contentType.toLowerCase().contains("application/octet-stream"))) {
            BufferedSource source = new ResponseBodyImpl(response.body(),
                    progressListener).source();
            // 下载完成后再重命名
            File dest = this.file;
            if (dest != null) {
                // Example: a target of dir/pic.jpg is downloaded into dir/pic.jpg.tmp.
                File cacheFile = new File(dest.getAbsolutePath() + ".tmp");
                if (!cacheFile.getParentFile().exists() || cacheFile.getParentFile().isDirectory()) {
                    cacheFile.getParentFile().mkdirs();
                }
                if (cacheFile.exists() && cacheFile.isFile()) {
                    // Removes a leftover .tmp file from an earlier attempt before writing afresh.
                    cacheFile.delete();
                }
                BufferedSink sink = Okio.buffer(Okio.sink(cacheFile.getFile()));
                // The sink is closed in finally even when writeAll throws; the exception then
                // leaves the method before the old target is deleted or renamed over.
                try {
                    sink.writeAll(source);// Call the util method to write source to your file.
                    sink.flush();
                } finally {
                    Util.closeQuietly(sink);
                }
                // 目标文件已存在时先删除,再重命名
                if (dest.exists() && dest.isFile()) {
                    dest.delete();
                }
                cacheFile.renameTo(dest);
                return this.file;
            } else {
                // Reached only if the file field is null.
                throw new IllegalArgumentException("argument is null");
            }
        }
        // Null means the response was not saved: no body, no Content-Type, or a type rejected by
        // the octet-stream check.
        return null;
    }
}
