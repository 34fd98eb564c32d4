/*
 * Builds an OkHttpClient with a 10-second connect timeout, 30-second read and write timeouts, and
 * the header interceptor.
 */
package com.oplus.pay.opensdk.statistic.di;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public final class NetworkProvider {

    @NotNull
    public final OkHttpClient provideOkHttpClient(Context mContext) {
        // Each call creates a separate client, whose own interceptor is bound to the given
        // context.
        return (new OkHttpClient.Builder()).connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(mContext)).build();
    }

}
