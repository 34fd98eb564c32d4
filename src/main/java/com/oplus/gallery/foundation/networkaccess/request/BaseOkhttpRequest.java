/*
 * Adds a tag string to the shared request fields; the GET and POST subclasses attach it through
 * Request.Builder.tag, so it can be read back from the built OkHttp Request.
 */
package com.oplus.gallery.foundation.networkaccess.request;

import com.oplus.gallery.foundation.networkaccess.base.BaseRequest;
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam;

import java.util.Map;

import okhttp3.Request;

/**
 * base okhttp request
 */
public abstract class BaseOkhttpRequest<ParamT> extends BaseRequest<Request, ParamT> {
    /**
     * tag is used for passing request information
     */
    public String mTag;

    public BaseOkhttpRequest(String httpUrl, String tag, Map<String, String> headers, BaseRequestParam<ParamT> param) {
        super(httpUrl, headers, param);
        mTag = tag;
    }

    // BaseOkhttpRequest#getTag
    public String getTag() {
        return mTag;
    }
}
