/*
 * Builds a GET request to the /album/getSongs/v1 path and parses the JSON response into
 * MusicResponseBean wrapped in OplusResponseData. Both the URL and the header map are built once,
 * when the request object is constructed. The headers come from getOplusHeaders, with its flag
 * true only when the is_region_cn config reads false and the brand property is set.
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
import com.oplus.gallery.videoeditorpage.resource.data.MusicResponseBean

class GetSongRequest(
    context: Context,
    allowRequestRule: INetSendRule,
) : GetRequest<OplusResponseData<MusicResponseBean>>(context, allowRequestRule) {

    override val logTag = "GetSongRequest"

    override val url: String? = OplusNetServiceManager.getInstance().buildUrl("/album/getSongs/v1")

    private val headers: MutableMap<String, String> = HttpHeader.getOplusHeaders(
        !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) &&
            AppBrandConstants.Property.PROPERTY_IS_OP_BRAND

    )

    /**
     * The TypeToken keeps the generic type MusicResponseBean at runtime, so the converter knows
     * what type to parse the body into.
     */
    override val responseConvert = OplusJsonResponseConvert(object : TypeToken<MusicResponseBean>() {})

    override val callbackConvert = OplusResponseCallbackConvert<MusicResponseBean>()

    /**
     * Returns the same map on each read, so a change a caller makes to it is seen by later reads.
     */
    override val header: MutableMap<String, String>
        get() = headers

    companion object
}
