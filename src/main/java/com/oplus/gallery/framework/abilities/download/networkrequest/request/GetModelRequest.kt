/*
 * Sends a GET request, with no parameters, for AI model data to the "/album/getModels/v2" path and
 * parses the reply as ModelResponseData inside OplusResponseData. Headers are built once at
 * construction from HttpHeader plus a fixed "aimodeltype" entry, then returned unchanged by every
 * read of header. The traffic strategy is stored under fixed keys and also checks the app version.
 * Responses are cached as JSON under "get_model". An explicit typeToken describes the full
 * ResponseBean wrapper for parsing.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest.request

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.framework.abilities.download.networkrequest.CacheConfig
import com.oplus.gallery.framework.abilities.download.networkrequest.CacheType
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonNetworkTrafficStrategy
import com.oplus.gallery.framework.abilities.download.networkrequest.GetRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.ModelResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusJsonResponseConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.TrafficStrategy
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader

/**
 * [GetModelRequest]
 * Get AI model data.
 */
class GetModelRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    truncateVersionCode: Boolean
) : GetRequest<OplusResponseData<ModelResponseData>>(context, allowRequestRule, null) {

    override val logTag: String
        get() = TAG

    /**
     * Stored once, so every read of header returns the same map with the same "ts" and "sign"
     * values.
     */
    private val headers: Map<String, String> =
        HttpHeader.getOplusHeaders(truncateVersionCode).apply {
            put("aimodeltype", "VideoLabelScanSourceV2,OA;CvFaceSource,SY")
        }

    /**
     * Returns the stored map rather than calling HttpHeader again, unlike FunctionSwitchRequest.
     */
    override val header: Map<String, String> get() = headers

    /**
     * Built once at construction, with "last_time_request_models" as its key and
     * "last_version_request_models" as the key for the app version check that checkApkVersion
     * turns on.
     */
    override val trafficStrategy: TrafficStrategy =
        CommonNetworkTrafficStrategy(
            context,
            "last_time_request_models",
            checkApkVersion = true,
            apkVersionKey = "last_version_request_models"
        )


    /**
     * Caching is switched on, stored as JSON under "get_model".
     */
    override val cacheConfig: CacheConfig = CacheConfig(
        cacheEnable = true,
        cacheKey = "get_model",
        cacheType = CacheType.JSON
    )


    override val url: String?
        get() = OplusNetServiceManager.getInstance().buildUrl("/album/getModels/v2")

    override val responseConvert = OplusJsonResponseConvert<ModelResponseData>(object : TypeToken<ModelResponseData>() {})

    override val callbackConvert = OplusResponseCallbackConvert<ModelResponseData>()


    companion object {
        private const val TAG = "GetModelRequest"
    }

    /**
     * Spells out the whole nesting ResponseBean<OplusResponseData<ModelResponseData>> so that Gson
     * keeps every generic argument.
     */
    override val typeToken: TypeToken<ResponseBean<OplusResponseData<ModelResponseData>>> =
        object : TypeToken<ResponseBean<OplusResponseData<ModelResponseData>>>() {

        }

}
