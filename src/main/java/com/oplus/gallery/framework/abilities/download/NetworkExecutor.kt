/*
 * Sends NetworkRequest objects through NetSend, either blocking on the caller's worker thread
 * (execute) or queued on NetTaskManager (enqueue). GET requests use get and every other type uses
 * post. If a request has a traffic strategy that refuses the call, the answer comes from the
 * shared NetworkCache instead of the network. If the strategy allows the call, success goes
 * through TrafficCallbackWrapper, which caches the response and stamps the request time before any
 * caller callback runs. Send errors are caught and logged rather than thrown.
 */
package com.oplus.gallery.framework.abilities.download

import android.content.Context

import androidx.annotation.WorkerThread

import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.foundation.networkaccess.NetSend
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.base.task.NetTask
import com.oplus.gallery.foundation.networkaccess.base.task.NetTaskManager
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.networkaccess.exception.NetException
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.networkrequest.NetworkCache
import com.oplus.gallery.framework.abilities.download.networkrequest.NetworkRequest

import java.io.IOException

object NetworkExecutor {

    private const val TAG = "NetworkExecutor"

    /**
     * Shared by every call: it is read when a strategy refuses a request and written after an
     * allowed request succeeds.
     */
    val cache = NetworkCache()

    /**
     * Returns whatever NetSend returns, possibly null, and lets NetException or IOException reach
     * the callers' runCatching.
     */
    @Throws(NetException::class, IOException::class)
    private fun <Param, Return> sendRequest(request: NetworkRequest<Param, Return>): ResponseBean<Return>? {
        val responseBean: ResponseBean<Return>? = if (request.requestType == NetworkRequest.HttpMethod.GET) {
            NetSend.getInstance().get(
                request.url,
                request.header,
                request.requestParam,
                request.allowRequestRule,
                request.responseConvert
            )
        } else {
            NetSend.getInstance().post(
                request.url,
                request.header,
                request.requestParam,
                request.allowRequestRule,
                request.responseConvert
            )
        }

        if (GProperty.DEBUG_NETWORK) {
            GLog.d(TAG) {
                """ doRequest
            url=${request.url}
            header=${request.header}
            requestParam=${request.requestParam}
            responseBean[code=${responseBean?.code},msg=${responseBean?.msg},data=${responseBean?.response}]
            """.trimIndent()
            }
        }

        return responseBean
    }

    /**
     * Never returns null. A disabled cache gives code 769 and a cache miss gives code 770, so both
     * differ from a real cached response.
     */
    private fun <Param, Return> getCachedResponse(
        context: Context,
        request: NetworkRequest<Param, Return>
    ): ResponseBean<Return> {
        // cache disabled: nothing to fall back on
        if (!request.cacheConfig.cacheEnable) {
            return ResponseBean.newResponseBean(769, "")
        }

        // Keyed by cache config and type token, the same pair that is used when the wrapper stores
        // a response.
        var responseBean = cache.get(
            context,
            request.cacheConfig,
            request.typeToken
        )

        if (responseBean == null) {
            responseBean = ResponseBean.newResponseBean(770, "")
        }

        return responseBean
    }

    /**
     * Returns the queued task's tag at once; sending, cache fallback and callback conversion
     * happen later in doTask.
     */
    fun <Param, Return> enqueue(
        context: Context,
        request: NetworkRequest<Param, Return>,
        appResultCallback: AppResultCallback<Return>
    ): String? {
        GLog.d(TAG, "enqueue, request=$request")
        val netTask = object : NetTask<ResponseBean<Return>?>() {
            override fun doTask(): ResponseBean<Return>? {
                // Send errors are caught inside runCatching, so the method still reaches the
                // matching remove below.
                LongBgTaskQuotaManager.add(context, "$TAG.enqueue->NetTask.doTask")
                var responseBean: ResponseBean<Return>? = null
                // Replaced by a wrapper only when the strategy allows a real request, so cached
                // and strategy-free responses reach the caller directly.
                var callback = appResultCallback

                // 封装实际的请求
                runCatching {
                    val trafficStrategy = request.trafficStrategy
                    if (trafficStrategy == null) {
                        responseBean = sendRequest(request)
                    } else {
                        // 执行流控策略
                        if (!trafficStrategy.isRequestAllowed()) {
                            // A refused request is answered from the cache, with no cache write
                            // and no request-time update.
                            responseBean = getCachedResponse(context, request)
                        } else {
                            responseBean = sendRequest(request)
                            // The action reads responseBean when onSuccess fires, stores it if
                            // caching is enabled, then records the current time with the strategy.
                            callback = TrafficCallbackWrapper(appResultCallback) {
                                // 执行流控策略
                                if (request.cacheConfig.cacheEnable && responseBean != null) {
                                    cache.put(context, request.cacheConfig, responseBean!!, request.typeToken)
                                }
                                trafficStrategy.updateRequestInfo(System.currentTimeMillis())
                            }
                        }
                    }
                }.onFailure { error ->
                    GLog.e(TAG, "doTask, failed! error=", error)
                    // On failure the callback still gets a response, with code -1 and the
                    // exception message.
                    responseBean = ResponseBean.newResponseBean(-1, error.message)
                }
                GLog.d(TAG, "doTask, responseBean.code=${responseBean?.code}")
                // Without a callbackConvert, no callback is invoked at all.
                request.callbackConvert?.convert(responseBean, callback)
                LongBgTaskQuotaManager.remove(context, "$TAG.enqueue->NetTask.doTask")
                return responseBean
            }
        }
        NetTaskManager.getInstance().addTaskLast(netTask)
        return netTask.tag
    }

    /**
     * Blocking form of enqueue that returns null when sending fails. Here callbackConvert runs
     * only on the allowed path, with a wrapper that has no caller callback, so success only
     * triggers the cache write and the time update.
     */
    @WorkerThread
    fun <Param, Return> execute(
        context: Context,
        request: NetworkRequest<Param, Return>
    ): ResponseBean<Return>? {
        GLog.d(TAG, "execute, request=$request")
        var responseBean: ResponseBean<Return>? = null
        runCatching {
            val trafficStrategy = request.trafficStrategy
            if (trafficStrategy == null) {
                responseBean = sendRequest(request)
            } else {
                // 执行流控策略
                if (!trafficStrategy.isRequestAllowed()) {
                    responseBean = getCachedResponse(context, request)
                } else {
                    responseBean = sendRequest(request)
                    request.callbackConvert?.convert(
                        responseBean,
                        TrafficCallbackWrapper<Return> {
                            if (request.cacheConfig.cacheEnable && responseBean != null) {
                                cache.put(context, request.cacheConfig, responseBean!!, request.typeToken)
                            }
                            trafficStrategy.updateRequestInfo(System.currentTimeMillis())
                        }
                    )
                }
            }
        }.onFailure { error ->
            GLog.e(TAG, "execute, failed! error=$error")
        }

        GLog.d(TAG, "execute, responseBean.code=${responseBean?.code}")
        return responseBean
    }

    /**
     * Runs successAction before delegating onSuccess, so bookkeeping finishes before the wrapped
     * callback sees the data. onFailed passes straight through, and a null callback leaves only
     * successAction.
     */
    class TrafficCallbackWrapper<T>(
        private val callback: AppResultCallback<T>? = null,
        private val successAction: () -> Unit
    ) : AppResultCallback<T> {

        companion object {
            const val TAG = "TrafficCallbackWrapper"
        }

        override fun onFailed(code: Int, msg: String?) {
            callback?.onFailed(code, msg)
        }

        override fun onSuccess(data: T) {
            successAction.invoke()
            callback?.onSuccess(data)
        }
    }

    init {
        GLog.d(TAG, "init, build config=release")
    }
}
