/*
 * Posts a portrait to the ID-card analysis endpoint. The form is serialised to JSON, AES-encrypted
 * with the key whose encrypted copy travels in the header, and sent as a text body. The URL and
 * the body are recomputed on every read. The URL is null when no host name is configured, and the
 * body is null when encryption fails.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.net

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.param.JsonTextRequestParam
import com.oplus.gallery.foundation.security.AppsAESUtil
import com.oplus.gallery.foundation.util.text.JsonUtil

/**
 * 证件照人像请求
 */
class IdPhotoPortraitRequest(
    context: Context,
    private val requestForm: RequestPortraitForm,
    private val aesKey: String
) : IdCardRequest(context, aesKey) {

    override val url: String? get() {
        // The configured host is joined with the fixed path, so a host "h" yields
        // "h/v2/idcard/idCardAnalysis".
        val baseDomain = ApiDmManager.getAppDM().securityUrl?.oCloudAiPhotoHostName
            ?: return null
        return baseDomain + URL_PORTRAIT_READ
    }

    override val requestParam: BaseRequestParam<String>? get() {
        val json = JsonUtil.toJson(requestForm)
        val aesData = AppsAESUtil.encryptAsString(json, aesKey)
        // A null cipher text yields no body at all, so the JSON is never sent unencrypted.
        if (aesData != null) {
            return JsonTextRequestParam(aesData)
        }
        return null
    }

    /**
     * 证件照人像请求参数
     *
     * @property requestId      标识该请求的id，string
     * @property picString      图片字符串，string
     * @property token          用户数据标识，string
     * @property sdkVersion     sdk版本号，string
     * @property picMd5         图片md5值，string
     *
     */
    data class RequestPortraitForm(
        @SerializedName("requestId")
        val requestId: String,
        @SerializedName("picString")
        val picString: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("sdkVersion")
        val sdkVersion: String,
        @SerializedName("picMd5")
        val picMd5: String
    )

    override val logTag: String
        get() = "IdPhotoPortraitRequest"

    companion object {
        private const val URL_PORTRAIT_READ = "/v2/idcard/idCardAnalysis"
    }
}
