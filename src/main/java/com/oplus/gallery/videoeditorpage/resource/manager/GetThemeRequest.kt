/*
 * Builds the GET request for the theme list and parses the plain JSON reply into
 * TemplateResponseBean. It uses the same brand-dependent headers as the by-tag request. It adds no
 * key header and no body, and its converter gets no AES key.
 */
package com.oplus.gallery.videoeditorpage.resource.manager

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.download.networkrequest.GetRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusJsonResponseConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader
import com.oplus.gallery.videoeditorpage.resource.data.TemplateResponseBean

class GetThemeRequest(
    context: Context,
    allowRequestRule: INetSendRule
) : GetRequest<OplusResponseData<TemplateResponseBean>>(context, allowRequestRule) {
    override val logTag: String = "GetThemeRequest"

    /**
     * Resolved once, when the object is constructed, rather than on each read.
     */
    override val url: String? = OplusNetServiceManager.getInstance().buildUrl("/album/getThemes/v1")

    /**
     * True only when the is_region_cn config reads false, with false as its default, and the brand
     * property is set.
     */
    override val header = HttpHeader.getOplusHeaders(
        (!ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND)
    )

    override val responseConvert = OplusJsonResponseConvert<TemplateResponseBean>(object : TypeToken<TemplateResponseBean>() {})

    override val callbackConvert = OplusResponseCallbackConvert<TemplateResponseBean>()

    companion object
}
