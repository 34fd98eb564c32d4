/*
 * Sends a GET request for function switch data to the "/album/getFunctionSwitchsNew" path and
 * turns the JSON reply into a FunctionResponseBean wrapped in OplusResponseData. Headers come from
 * HttpHeader and are rebuilt on every read of header, so each send carries a current timestamp and
 * signature. The optional form parameters go to GetRequest as the query. A traffic strategy is
 * used only when a trafficKey is given.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest.request

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.function.data.FunctionResponseBean
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.param.FormRequestParam
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonNetworkTrafficStrategy
import com.oplus.gallery.framework.abilities.download.networkrequest.GetRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusJsonResponseConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.TrafficStrategy
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader

/**
 * [FunctionSwitchRequest]
 * Get function switch data.
 */
class FunctionSwitchRequest(
    context: Context,
    rule: INetSendRule?,
    private val truncateVersionCode: Boolean,
    requestParam: FormRequestParam?,
    private val trafficKey: String?
) :
    GetRequest<OplusResponseData<FunctionResponseBean>>(
        context = context,
        rule = rule,
        param = requestParam
    ) {

    override val logTag: String
        get() = TAG

    /**
     * A getter, not a stored value, so each access builds a new map with a new timestamp,
     * signature and version code.
     */
    override val header: Map<String, String> get() {
        return HttpHeader.getOplusHeaders(truncateVersionCode)
    }

    /**
     * A null trafficKey yields no strategy; otherwise a new CommonNetworkTrafficStrategy keyed by
     * it is created on each access.
     */
    override val trafficStrategy: TrafficStrategy?
        get() = trafficKey?.let { CommonNetworkTrafficStrategy(context, it) }

    override val url: String?
        get() = OplusNetServiceManager.getInstance().buildUrl("/album/getFunctionSwitchsNew")

    /**
     * The anonymous TypeToken subclass keeps the generic type FunctionResponseBean available to
     * Gson at runtime.
     */
    override val responseConvert =
        OplusJsonResponseConvert<FunctionResponseBean>(object : TypeToken<FunctionResponseBean>() {})


    override val callbackConvert = OplusResponseCallbackConvert<FunctionResponseBean>()


    companion object {
        private const val TAG = "FunctionSwitchRequest"
    }
}
