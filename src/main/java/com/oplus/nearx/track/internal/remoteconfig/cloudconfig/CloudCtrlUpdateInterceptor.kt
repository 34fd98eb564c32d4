/*
 * Runs as an OkHttp interceptor that exchanges config versions on every request passing through
 * it. On the way out, it collects (config id, version) pairs from the remote config manager of
 * every registered app id and sends them in one header. On the way back, if the response carries
 * the same header, it parses the id:version list and dispatches updates. Ids containing the
 * compass prefix go to every app's remote config manager at once; all other ids are scheduled on
 * the upload worker after a random delay.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.logger
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.random.Random

internal class CloudCtrlUpdateInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val appConfigMap = mutableMapOf<String, String>()
        ContextManager.getTrackAppIdList()?.forEach { appId ->
            val appProductVersion =
                TrackApi.getInstance(appId).remoteConfigManager.productVersion
            appProductVersion.forEach {
                logger.d(TAG, "appId=[$appId] productVersion=$it")
                appConfigMap[it.first] = it.second.toString()
            }
        }

        // For example, pairs (a,3) and (b,7) become "a:3,b:7". Because the map is keyed by id, an
        // id reported by several apps keeps only the version written last.
        val appVersionStr = appConfigMap.map { "${it.key}:${it.value}" }.joinToString(",")
        val request = chain.request().newBuilder().header(TRACK_APP_CONF_KEY, appVersionStr).build()

        // The response is returned unchanged. Handling the header is only a side effect that runs
        // before the return.
        return chain.proceed(request).apply {
            this.header(TRACK_APP_CONF_KEY)?.let { result ->
                dealResponseCloudConfigVerHeader(result)
            }
        }
    }

    @Suppress("NestedBlockDepth")
    internal fun dealResponseCloudConfigVerHeader(value: String) {
        logger.d(TAG_GATEWAY_UPDATE, "gateway exists update, result=[$value]")

        val list = value.split(",")
        list.forEach { config ->
            val array = config.split(":")
            // Pieces without a colon are skipped, and text after a second colon is ignored. A
            // non-numeric version becomes 0, so "x:abc" gives version 0.
            if (array.size >= 2) {
                val configId = array.first()
                val version = array[1].toIntOrNull() ?: 0
                when {
                    configId.contains(KEY_REMOTE_CONFIG_APP) -> {
                        // 设置远程配置参数  配置id + ":" + 版本号
                        try {
                            // The try wraps the whole loop over app ids. A throw from one app's
                            // notifyUpdate therefore skips the remaining apps for this config id,
                            // but the other ids in the header are still processed.
                            ContextManager.getTrackAppIdList()?.forEach { appId ->
                                TrackApi.getInstance(appId).remoteConfigManager.notifyUpdate(
                                    configId,
                                    version
                                )
                            }
                        } catch (e: Throwable) {
                            logger.e(TAG, "Throwable error=[$e]")
                        }
                    }
                    else -> {
                        // 如果收到规则更新 发送消息通知
                        // 规则不一定能拉取到，需要等待一定的时间（10分钟以内）
                        TrackApi.getInstanceForApp()?.run {
                            (trackUploadManager as TrackUploadManager).run {
                                // The delay is drawn from 0 ms inclusive up to 600000 ms
                                // exclusive.
                                val randomTime = Random.nextLong(0, 600_000)
                                // Only the exact id "50351" is sent with the USER_PROPERTY_SYNC
                                // message code. Every other non-compass id is sent with
                                // CONFIG_ID_CHANGE.
                                if (configId == "50351")
                                    worker.sendDelayNotifyUpdateMessage(
                                        USER_PROPERTY_SYNC,
                                        randomTime,
                                        configId, version
                                    )
                                else
                                    worker.sendDelayNotifyUpdateMessage(
                                        CONFIG_ID_CHANGE,
                                        randomTime,
                                        configId, version
                                    )
                            }
                        } ?: logger.w(TAG, "trackApi for app is null")
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "CloudCtrlUpdateInterceptor"
        private const val TAG_GATEWAY_UPDATE = "GatewayUpdate"
        /**
         * The same header name is used to send versions on the request and to read updates from
         * the response.
         */
        private const val TRACK_APP_CONF_KEY = "TAP-APP-CONF-VER"
        private const val KEY_REMOTE_CONFIG_APP = "compass_"
        private const val USER_PROPERTY_SYNC = 50351
        private const val CONFIG_ID_CHANGE = 1281
    }
}
