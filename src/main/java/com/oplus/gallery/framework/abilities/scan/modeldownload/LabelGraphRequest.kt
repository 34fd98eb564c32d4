/*
 * Describes the POST that asks the server for the label graph key. It uses a fixed endpoint path
 * expanded into a full URL and an empty JSON body. Its headers carry the cipher info, device id
 * and graph version, and LabelGraphKeyResponseConvert parses the reply.
 */
package com.oplus.gallery.framework.abilities.scan.modeldownload

import android.content.Context
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.param.JsonRequestParam
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader

class LabelGraphRequest constructor(
    context: Context,
    allowRequestRule: INetSendRule,
    private val isOpBrand: Boolean,
    private val cipherInfo: String,
    private val deviceId: String,
    private val labelGraphVersion: Int
) : PostRequest<Any, LabelGraphKeyResponseData>(context, allowRequestRule) {

    override val logTag: String = "LabelGraphRequest"

    override val url: String? = OplusNetServiceManager.getInstance().buildUrl(URL_GET_LABEL_GRAPH_KEY_REQUEST)

    /**
     * Computed on each read: getOplusHeaders is called again and the three request fields are put
     * into the map it returns.
     */
    override val header: Map<String, String>
        get() = HttpHeader.getOplusHeaders(isOpBrand).apply {
            put("cipherInfo", cipherInfo)
            put("deviceId", deviceId)
            put("label_graph_version", labelGraphVersion.toString())
        }

    /**
     * The body is an empty map, so every request input travels in the headers.
     */
    override val requestParam: BaseRequestParam<Any> = JsonRequestParam(hashMapOf<String, Any>())

    override val responseConvert: LabelGraphKeyResponseConvert = LabelGraphKeyResponseConvert()

    override val callbackConvert: CommonCallbackConvert<LabelGraphKeyResponseData> = CommonCallbackConvert()

    companion object {
        private const val URL_GET_LABEL_GRAPH_KEY_REQUEST = "/v1/crypto/config"
    }
}
