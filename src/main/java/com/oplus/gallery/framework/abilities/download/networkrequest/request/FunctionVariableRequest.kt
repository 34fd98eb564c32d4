/*
 * Sends a POST request with a JSON body to the "/variable/getVariable" path and parses the reply
 * as a GroupResponseBean wrapped in OplusResponseData. The header map is built once, when the
 * object is created, from HttpHeader plus an "aesKey" entry. As a result, its timestamp and
 * signature are fixed at construction time. The reply converter is an OplusAesJsonResponseConvert
 * given appsSecurityData.aesKey, which is a different field from the aesEncryptKey value sent in
 * the header.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest.request

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.http.cloudparameter.base.GroupResponseBean
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.param.JsonRequestParam
import com.oplus.gallery.foundation.security.AppsSecurityData
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonNetworkTrafficStrategy
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusAesJsonResponseConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.TrafficStrategy
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader

class FunctionVariableRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    appsSecurityData: AppsSecurityData,
    truncateVersionCode: Boolean,
    requestParam: JsonRequestParam,
    private val trafficKey: String?
) : PostRequest<Any, OplusResponseData<GroupResponseBean>>(context, allowRequestRule) {
    override val logTag: String
        get() = TAG

    /**
     * Evaluated once at construction; a request object kept and sent later still carries the
     * construction-time "ts" and "sign".
     */
    override val header: Map<String, String> =
        HttpHeader.getOplusHeaders(truncateVersionCode).apply {
            // put works here because getOplusHeaders returns a mutable map; this adds to the
            // common headers and replaces no existing key.
            put("aesKey", appsSecurityData.aesEncryptKey)
        }


    override val trafficStrategy: TrafficStrategy?
        get() = trafficKey?.let { CommonNetworkTrafficStrategy(context, it) }

    override val url: String?
        get() = OplusNetServiceManager.getInstance().buildUrl("/variable/getVariable")

    /**
     * The JsonRequestParam passed to the constructor is exposed under the BaseRequestParam<Any>
     * type that PostRequest<Any, ...> expects.
     */
    override val requestParam: BaseRequestParam<Any> = requestParam

    /**
     * The converter receives appsSecurityData.aesKey, while the header above carries
     * aesEncryptKey; the two fields serve separate roles and are not interchangeable.
     */
    override val responseConvert = OplusAesJsonResponseConvert<GroupResponseBean>(
        appsSecurityData.aesKey, object : TypeToken<GroupResponseBean>() {}
    )

    override val callbackConvert = OplusResponseCallbackConvert<GroupResponseBean>()


    companion object {
        private const val TAG: String = "FunctionVariableRequest"
    }
}
