/*
 * Builds a GET request whose parameters travel in the query string: the form body from
 * FormRequestParam is read back pair by pair, each pair is appended to the URL, then headers are
 * copied.
 */
package com.oplus.gallery.foundation.networkaccess.request;

import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam;
import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.param.FormRequestParam;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request, which sets params to HttpUrl
 */
public class GetOkhttpRequest extends BaseOkhttpRequest<Map<String, Object>> {
    public FormRequestParam formRequestParam;

    public GetOkhttpRequest(String httpUrl, String tag, Map<String, String> headers, BaseRequestParam<Map<String, Object>> param) {
        super(httpUrl, tag, headers, param);
        // param must be null or a FormRequestParam, or this cast throws ClassCastException.
        formRequestParam = (FormRequestParam) param;
    }

    // GetOkhttpRequest#buildRequest
    @Override
    public Request buildRequest() {
        if (formRequestParam != null && formRequestParam.buildParam() instanceof RequestBodyImpl) {
            FormBody formBody = (FormBody) ((RequestBodyImpl) formRequestParam.buildParam()).getRequestBody();
            if (formBody != null && formBody.size() > 0) {
                HttpUrl.Builder builder = HttpUrl.get(mHttpUrl).newBuilder();
                for (int i = 0; i < formBody.size(); i++) {
                    builder.addQueryParameter(formBody.name(i), formBody.value(i));
                }
                // mHttpUrl itself is replaced with the URL that includes the query.
                mHttpUrl = builder.build().toString();
            }
        }

        Request.Builder builder = new Request.Builder()
                .tag(mTag)
                .url(mHttpUrl)
                .get();

        if (mHeaders != null && mHeaders.size() > 0) {
            builder.headers(Headers.of(mHeaders));
        }

        return builder.build();
    }
}
