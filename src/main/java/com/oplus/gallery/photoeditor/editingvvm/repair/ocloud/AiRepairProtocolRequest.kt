/*
 * Builds a GET request for the cloud repair service's configuration, parsed from JSON into
 * ResponseData of ConfigResponse. The header carries the shared repair headers, the caller's id
 * and a timestamp. A traffic strategy tied to a preference key is attached to the request.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.convert.JsonResponseConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonNetworkTrafficStrategy
import com.oplus.gallery.framework.abilities.download.networkrequest.GetRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.TrafficStrategy
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data.ConfigResponse
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data.ResponseData

class AiRepairProtocolRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    stdId: String
) : GetRequest<ResponseData<ConfigResponse>>(
    context, allowRequestRule
) {

    companion object {
        private const val TAG = "AiRepairProtocolRequest"
    }

    override val logTag: String = TAG

    /**
     * The url is null when no host is configured.
     */
    override val url: String? = ApiDmManager.getAppDM().securityUrl?.oCloudAiRepairHostName.let { hostName ->
        if (hostName.isNullOrEmpty()) {
            null
        } else {
            "$hostName/repair-web/v1/get-config"
        }
    }

    override val header: Map<String, String> = AIRepairHeader.INSTANCE.buildHeaders().apply {
        put("OCLOUD_OPENID", stdId)
        // The timestamp is taken once, when the request object is built, not when it is sent, so
        // reusing an instance resends the old time.
        put("OCLOUD_TIMESTAMP", System.currentTimeMillis().toString())
    }

    override val responseConvert: JsonResponseConvert<ResponseData<ConfigResponse>> =
        JsonResponseConvert(object : TypeToken<ResponseData<ConfigResponse>>() {})

    override val callbackConvert: CommonCallbackConvert<ResponseData<ConfigResponse>> = CommonCallbackConvert()

    override val trafficStrategy: TrafficStrategy = CommonNetworkTrafficStrategy(
        context,
        "pref_ai_repair_protocol_request_time_key"
    )

}
