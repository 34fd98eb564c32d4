/*
 * Turns a wrapped OkHttp Response into a ResponseBean in one pass. A successful response gets code
 * 0 and the converter's result as its payload. A failed one gets the HTTP status code and the
 * error text. The response is always closed before the optional debug log runs.
 */
package com.oplus.gallery.foundation.networkaccess.response;

import android.text.TextUtils;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.networkaccess.ResponseBean;
import com.oplus.gallery.foundation.networkaccess.base.BaseResponse;
import com.oplus.gallery.foundation.networkaccess.base.IResponseConvert;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

/**
 * Okhttp实现
 */
public class OkhttpResponse extends BaseResponse<Response> {
    private static final String TAG = "OkhttpResponse";

    public OkhttpResponse(Response response) {
        super(response);
    }

    @Override
    public <K> ResponseBean<K> dealResult(IResponseConvert<K, Response> convert) throws IOException {
        GLog.d(TAG, "dealResult, connect network");
        ResponseBean<K> responseBean;
        // A missing response gives code 3 with an empty message, and nothing is closed.
        if (null == mResponse) {
            responseBean = ResponseBean.newResponseBean(3, "");
            GLog.e(TAG, "mResponse is null.");
            return responseBean;
        }

        try {
            if (mResponse.isSuccessful()) {
                responseBean = ResponseBean.newResponseBean(0, mResponse.message());
                K any;
                if (convert != null) {
                    any = convert.convert(mResponse);
                } else {
                    any = null;
                }
                // Either no converter was given or it returned null. The code becomes 1, but the
                // HTTP message is kept.
                if (any == null) {
                    responseBean.setCode(1);
                }
                responseBean.setResponse(any);
            } else {
                String msg = mResponse.message();
                ResponseBody body = mResponse.body();
                // OkHttp reports -1 for an unknown length, so a chunked error body is skipped and
                // the status message is used instead.
                if (null != body && body.contentLength() > 0) {
                    msg = body.string();
                }
                // An empty body string also falls back to the status message.
                if (TextUtils.isEmpty(msg)) {
                    msg = mResponse.message();
                }
                responseBean = ResponseBean.newResponseBean(mResponse.code(), msg);
            }
        } finally {
            // Runs even if convert or body.string() throws, so the connection is released before
            // the IOException reaches the caller.
            Util.closeQuietly(mResponse);
        }

        if (GProperty.DEBUG_NET) {
            GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("request:").append(mResponse.request().url().fragment()).append(",\nresponseBean.code:")
                    .append(responseBean.getCode()).append(",\n").append(" msg :" + responseBean.getMsg()).toString());
        }
        return responseBean;
    }
}
