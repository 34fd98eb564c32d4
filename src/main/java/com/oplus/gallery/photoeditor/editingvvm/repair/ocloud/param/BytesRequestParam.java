/*
 * Request parameter that sends a byte array as a request body. buildParam creates an OkHttp body
 * typed with the FILE media type and wraps it in RequestBodyImpl together with the inherited
 * mUploadListener.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.param;

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.other.MimeType;
import com.oplus.gallery.foundation.networkaccess.param.BaseOkhttpRequestParam;

import okhttp3.RequestBody;

public class BytesRequestParam extends BaseOkhttpRequestParam<byte[]> {

    public BytesRequestParam(byte[] param, ProgressListener listener) {
        super(param, listener);
    }

    @Override
    public RequestBody buildParam() {
        return new RequestBodyImpl(RequestBody.create(MimeType.FILE.getMediaType(), getParam()), mUploadListener);
    }

}
