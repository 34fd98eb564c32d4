/*
 * Builds a POST request to the /album/getSongsByTag path whose JSON body carries requestContent
 * under the key "data". Headers come from HttpHeader.getOplusHeaders. Its flag is true only when
 * the is_region_cn config reads false and the brand property is set. The headers gain an "aesKey"
 * entry holding data.aesEncryptKey. The response goes through OplusAesJsonResponseConvert with
 * data.aesKey and is typed as SongByTagResponseBean inside OplusResponseData.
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
import com.oplus.gallery.videoeditorpage.resource.data.SongByTagResponseBean

class GetSongByTagRequest(
    context: Context,
    clientPermissionRule: INetSendRule,
    data: AppsSecurityData,
    requestContent: String?,
) : PostRequest<Any, OplusResponseData<SongByTagResponseBean>>(context, clientPermissionRule) {

    override val logTag = "GetSongByTagRequest"

    /**
     * Built once per request object, so the "aesKey" entry added in init is part of every read of
     * header.
     */
    private val headers: MutableMap<String, String> = HttpHeader.getOplusHeaders(
        !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) &&
            AppBrandConstants.Property.PROPERTY_IS_OP_BRAND
    )

    override val requestParam: JsonRequestParam

    override val responseConvert: OplusAesJsonResponseConvert<SongByTagResponseBean>

    override val callbackConvert = OplusResponseCallbackConvert<SongByTagResponseBean>()

    init {
        // This works only because headers is declared above init: Kotlin runs property
        // initializers and init blocks in declaration order, so moving headers below would leave
        // it null here.
        headers["aesKey"] = data.aesEncryptKey
        val params = mutableMapOf<String, String?>().apply {
            this["data"] = requestContent
        }
        // A null requestContent is stored in the map as a null value under "data".
        requestParam = JsonRequestParam(params)

        responseConvert =
            OplusAesJsonResponseConvert(
                data.aesKey,
                object : TypeToken<SongByTagResponseBean>() {}
            )
    }

    override val header: MutableMap<String, String>
        get() = headers

    /**
     * Rebuilt on every read of url, unlike GetSongRequest, which builds its URL once at
     * construction.
     */
    override val url: String?
        get() = OplusNetServiceManager.getInstance().buildUrl("/album/getSongsByTag")

    companion object
}
