/*
 * An OkHttp interceptor that adds the headers built by HeaderHelper to each outgoing request, then
 * passes the request on down the chain.
 */
package com.oplus.pay.opensdk.statistic.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oplus.pay.opensdk.statistic.helper.HeaderHelper;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加headers
 */
public class HeaderInterceptor implements Interceptor {

    public Context mContext;

    public HeaderInterceptor(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request source = chain.request();
        Request.Builder builder = source.newBuilder();
        // The headers are rebuilt for each request, so a change in what HeaderHelper returns
        // applies to the next call.
        Map<String, String> headers = HeaderHelper.buildHeaders(mContext);
        //取map的值放入header中
        for (String key : headers.keySet()) {
            // addHeader appends, so a name already on the request gets a second value rather than
            // being replaced. A null value throws NullPointerException, and the request is not
            // sent.
            builder.addHeader(key, Objects.requireNonNull(headers.get(key)));
        }
        return chain.proceed(builder.build());
    }
}
