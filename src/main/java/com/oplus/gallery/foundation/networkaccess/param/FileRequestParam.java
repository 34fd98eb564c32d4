/*
 * Wraps a file, with an optional byte range and upload listener, into a FileRequestBodyImpl
 * request body.
 */
package com.oplus.gallery.foundation.networkaccess.param;

import com.oplus.gallery.foundation.networkaccess.body.FileRequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.standard_lib.file.File;

import okhttp3.RequestBody;

/**
 * file is used to upload params
 */
public class FileRequestParam extends BaseOkhttpRequestParam<File> {
    /**
     * offset and length are passed unchanged to FileRequestBodyImpl; the shorter constructors use
     * 0 and -1.
     */
    public long offset;
    public long length;

    public FileRequestParam(File param) {
        this(param, null);
    }

    public FileRequestParam(File param, ProgressListener listener) {
        this(param, listener, 0, -1);
    }

    public FileRequestParam(File param, ProgressListener listener, long offset, long length) {
        super(param, listener);
        this.offset = offset;
        this.length = length;
    }

    @Override // FileRequestParam#buildParam
    public RequestBody buildParam() {
        // A new body object is built on each call, and any listener given at construction is
        // handed to it.
        return new FileRequestBodyImpl(getParam()
                , offset
                , length
                , mUploadListener
        );
    }
}
