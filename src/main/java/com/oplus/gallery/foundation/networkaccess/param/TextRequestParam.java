/*
 * Sends a string as a raw text-typed body.
 */
package com.oplus.gallery.foundation.networkaccess.param;

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.other.MimeType;

import okhttp3.RequestBody;

/**
 * body(raw / text) request params
 */
public class TextRequestParam extends BaseOkhttpRequestParam<String> {
    /**
     * There is no constructor that takes a listener, so mUploadListener stays null and
     * RequestBodyImpl receives null.
     */
    public TextRequestParam(String param) {
        super(param);
    }

    @Override // TextRequestParam#buildParam
    public RequestBody buildParam() {
        return new RequestBodyImpl(RequestBody.create(MimeType.TEXT.getMediaType(), getParam()), mUploadListener);
    }
}
