/*
 * Builds the request that asks the ID-photo service for a token. The URL is the photo host from
 * the app's security settings plus a fixed path. The body is the request form turned into JSON and
 * then AES-encrypted with the same key handed to the parent IdCardRequest. The url getter yields
 * null when the host is missing, and the requestParam getter yields null when encryption returns
 * null.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.net

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.param.JsonTextRequestParam
import com.oplus.gallery.foundation.security.AppsAESUtil
import com.oplus.gallery.foundation.util.text.JsonUtil

class IdPhotoTokenRequest(context: Context, private val requestTokenForm: RequestTokenForm, private val aesKey: String) : IdCardRequest(context, aesKey) {
    override val logTag: String
        get() = "IdPhotoTokenRequest"

    override val url: String?
        get() = ApiDmManager.getAppDM().securityUrl?.oCloudAiPhotoHostName?.let {
            it + "/v2/idcard/getToken"
        }

    override val requestParam: BaseRequestParam<String>?
        get() {
            val tokenJson = JsonUtil.toJson(requestTokenForm)
            val dataAfter = AppsAESUtil.encryptAsString(tokenJson, aesKey)
            // The elvis return makes the whole getter yield null when encryption fails, so no
            // unencrypted JSON is ever wrapped as the body.
            return JsonTextRequestParam(dataAfter ?: return null)
        }

    data class RequestTokenForm(@SerializedName("requestId") val requestId: String)

    companion object
}
