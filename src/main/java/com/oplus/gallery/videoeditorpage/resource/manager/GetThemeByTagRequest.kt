/*
 * Builds the POST request that asks the server for themes by tag and reads the encrypted JSON
 * reply as TemplateByTagResponseBean. The caller passes an AppsSecurityData and a JSON string. The
 * aesEncryptKey of the AppsSecurityData goes into the aesKey header, and its aesKey is given to
 * the response converter. The JSON string is sent under the single key data and may be null.
 */
package com.oplus.gallery.videoeditorpage.resource.manager

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.param.JsonRequestParam
import com.oplus.gallery.foundation.security.AppsSecurityData
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusAesJsonResponseConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader
import com.oplus.gallery.videoeditorpage.resource.data.TemplateByTagResponseBean

class GetThemeByTagRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    data: AppsSecurityData,
    jsonData: String?
) : PostRequest<Any, OplusResponseData<TemplateByTagResponseBean>>(context, allowRequestRule) {
    override val logTag: String = "GetThemeByTagRequest"

    /**
     * This is a getter, so buildUrl runs on every read rather than once at construction as in
     * GetThemeRequest.
     */
    override val url: String?
        get() = OplusNetServiceManager.getInstance().buildUrl("/album/getThemesByTag")

    /**
     * The flag passed is true only when is_region_cn reads false and the brand property is set.
     */
    override val header = HttpHeader.getOplusHeaders(
        (!ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND)
    ).apply {
        put("aesKey", data.aesEncryptKey)
    }

    override val requestParam = JsonRequestParam(mutableMapOf("data" to jsonData))

    /**
     * The anonymous TypeToken subclass keeps the generic bean type available to Gson at runtime.
     */
    override val responseConvert = OplusAesJsonResponseConvert<TemplateByTagResponseBean>(data.aesKey, object :
        TypeToken<TemplateByTagResponseBean>() {})

    override val callbackConvert = OplusResponseCallbackConvert<TemplateByTagResponseBean>()

    companion object
}
