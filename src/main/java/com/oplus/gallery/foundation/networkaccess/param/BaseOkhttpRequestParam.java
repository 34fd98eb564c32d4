/*
 * Base for parameters that turn into an OkHttp RequestBody: each subclass implements buildParam
 * from its wrapped value, and the optional upload listener is kept here for subclasses to pass on.
 */
package com.oplus.gallery.foundation.networkaccess.param;

import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;

import okhttp3.RequestBody;

/**
 * base okhttp request params
 */
public abstract class BaseOkhttpRequestParam<Param> extends BaseRequestParam<Param> {
    /**
     * upload progress listener
     */
    public ProgressListener mUploadListener;

    public BaseOkhttpRequestParam(Param param) {
        this(param, null);
    }

    public BaseOkhttpRequestParam(Param param, ProgressListener listener) {
        super(param);
        mUploadListener = listener;
    }

    public abstract RequestBody buildParam();
}
