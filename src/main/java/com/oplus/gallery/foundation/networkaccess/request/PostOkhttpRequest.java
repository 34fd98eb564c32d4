/*
 * Builds a POST request whose body comes from the parameter object, with the tag and any headers
 * attached.
 */
package com.oplus.gallery.foundation.networkaccess.request;

import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam;
import com.oplus.gallery.foundation.networkaccess.param.BaseOkhttpRequestParam;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * POST request, which sends params in the request body
 */
public class PostOkhttpRequest extends BaseOkhttpRequest<Object> {
    public PostOkhttpRequest(String httpUrl, String tag, Map<String, String> headers, BaseRequestParam<Object> param) {
        super(httpUrl, tag, headers, param);
    }

    @Override // PostOkhttpRequest#buildRequest
    public Request buildRequest() {
        // mRequestParam must be a BaseOkhttpRequestParam or the cast throws; its buildParam runs
        // here, once per buildRequest call.
        Request.Builder builder = new Request.Builder()
                .tag(mTag)
                .url(mHttpUrl)
                .post(((BaseOkhttpRequestParam) mRequestParam).buildParam());

        // Headers.of replaces every header set so far; a null or empty map leaves the request
        // without extra headers.
        if (mHeaders != null && mHeaders.size() > 0) {
            builder.headers(Headers.of(mHeaders));
        }

        return builder.build();
    }
}
