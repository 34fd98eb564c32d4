/*
 * Builds one process-wide Retrofit client for the shared album service and hands out API proxies
 * from it. The lazy companion instance runs the init block once. That block reads sharedAlbumHost,
 * adds the call-chain setup and three interceptors to an OkHttp client, and picks the base URL.
 * create then builds service implementations from that single Retrofit.
 */
package com.oplus.sharealbum.net

import android.text.TextUtils
import com.oplus.gallery.framework.abilities.sharealbum.SharedAlbumEnvironment
import kotlin.LazyThreadSafetyMode
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class SharedAlbumHttpManager {

    private val retrofit: Retrofit

    /**
     * 获取实例
     */
    companion object {
        /**
         * The synchronized lazy runs the init block once, so sharedAlbumHost must be set before
         * the first access to instance; later changes never reach the built client.
         */
        val instance: SharedAlbumHttpManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedAlbumHttpManager()
        }
        val DEFAULT_URL = SharedAlbumEnvironment.getEnvironmentParams().shareDefaultHost

        var sharedAlbumHost = ""
    }

    init {
        // OkHttp runs application interceptors in the order they were added: license check, then
        // DNS, then encryption, each call with 30-second timeouts.
        val builder = CloudCallChainManager.initClientBuilder(OkHttpClient.Builder())
            .addInterceptor(CheckLicenseInterceptor())
            .addInterceptor(DnsInterceptor())
            .addInterceptor(EncryptInterceptor())
            .callTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
        val retrofitBuilder = Retrofit.Builder()
        // baseUrl须以"/"结尾，否则使用默认地址
        val baseUrl = if (TextUtils.isEmpty(sharedAlbumHost)) {
            DEFAULT_URL
        } else {
            val url = sharedAlbumHost.toHttpUrl()
            if ("" != url.pathSegments[url.pathSegments.size - 1]) {
                sharedAlbumHost = DEFAULT_URL
            }
            sharedAlbumHost
        }
        val okHttpClient = builder.build()
        retrofit = retrofitBuilder
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * 创建API服务实例
     */
    fun <T> create(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }
}
