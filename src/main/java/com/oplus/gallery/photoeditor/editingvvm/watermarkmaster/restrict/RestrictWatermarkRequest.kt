/*
 * Builds the POST request that asks the server for restricted watermark information. The URL is
 * built by OplusNetServiceManager from a fixed path. Headers come from HttpHeader plus an aesKey
 * taken from the security data, and the JSON body carries areaCode only when a country code is
 * given. The reply is parsed by RestrictWatermarkJsonResponseConvert and delivered through
 * CommonCallbackConvert.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict

import android.content.Context

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.param.JsonRequestParam
import com.oplus.gallery.foundation.security.AppsSecurityData
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader

class RestrictWatermarkRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    data: AppsSecurityData,
    countryCode: String?
) : PostRequest<Any, RestrictWatermarkResponseData>(context, allowRequestRule) {

    override val logTag: String = "RestrictWatermarkRequest"

    override val url: String? = OplusNetServiceManager.getInstance().buildUrl("/album/get-watermark-info")

    /**
     * The flag passed to getOplusHeaders is true only when the is_region_cn config reads false and
     * the OP brand property is set.
     */
    override val header: MutableMap<String, String> =
        HttpHeader.getOplusHeaders(
            !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true)
                    && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND
        )
            .apply {
                put("aesKey", data.aesEncryptKey)
            }

    override val requestParam: JsonRequestParam = JsonRequestParam(
        mutableMapOf<String, String>().apply {
            // A null or empty country code leaves the body as an empty map, so no areaCode is
            // sent.
            if (!countryCode.isNullOrEmpty()) {
                put("areaCode", countryCode)
            }
        }
    )

    override val responseConvert = RestrictWatermarkJsonResponseConvert()

    override val callbackConvert = CommonCallbackConvert<RestrictWatermarkResponseData>()

    companion object
}
