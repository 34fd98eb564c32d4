/*
 * Describes a POST request for watermark font data from the album font endpoint. The base
 * PostRequest takes everything from these properties. The URL is built by the net service manager,
 * and the headers carry the AES key from the security data. The body may name a font, and the
 * response is parsed by WatermarkFontJsonResponseConvert into WatermarkFontResponseData.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia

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
import java.util.LinkedHashMap

class MateriaFontRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    data: AppsSecurityData,
    typeFaceName: String?
) : PostRequest<Any, WatermarkFontResponseData>(context, allowRequestRule) {

    override val logTag: String = "MateriaFontRequest"

    override val url: String? = OplusNetServiceManager.getInstance().buildUrl("/album/get-watermark-font")

    /**
     * The header flag is true only when the is_region_cn config reads false and the OP brand
     * property is set.
     */
    override val header: MutableMap<String, String> = HttpHeader.getOplusHeaders(
        !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND
    ).apply {
        this["aesKey"] = data.aesEncryptKey
    }

    /**
     * A null or empty font name leaves the parameter map empty instead of adding a fontName key.
     */
    override val requestParam: JsonRequestParam = JsonRequestParam(LinkedHashMap<String, String>().apply {
        if (!typeFaceName.isNullOrEmpty()) {
            this["fontName"] = typeFaceName
        }
    })

    override val responseConvert: WatermarkFontJsonResponseConvert = WatermarkFontJsonResponseConvert()

    override val callbackConvert: CommonCallbackConvert<WatermarkFontResponseData> = CommonCallbackConvert()
}
