/*
 * Serializes any object to JSON with JsonUtil and wraps it as a JSON-typed body with the upload
 * listener.
 */
package com.oplus.gallery.foundation.networkaccess.param;

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.other.MimeType;
import com.oplus.gallery.foundation.util.text.JsonUtil;

import okhttp3.RequestBody;

/**
 * body(raw / JSON) request params
 */
public class JsonRequestParam extends BaseOkhttpRequestParam<Object> {
    public JsonRequestParam(Object param) {
        this(param, null);
    }

    public JsonRequestParam(Object param, ProgressListener listener) {
        super(param, listener);
    }

    @Override // JsonRequestParam#buildParam
    public RequestBody buildParam() {
        // Serialization runs on every buildParam call, so the body reflects the wrapped object as
        // it is at the time of that call.
        return new RequestBodyImpl(RequestBody.create(MimeType.JSON.getMediaType(), JsonUtil.toJson(getParam()))
                , mUploadListener);
    }
}
