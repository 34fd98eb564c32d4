/*
 * Sends signed JSON POST requests to the AI cloud host through the app's download ability. A
 * Builder collects the sub path, params, body and extra headers and passes them into the
 * requester. execute looks up the host, signs a token from the current time, the params and the
 * body, then assembles the header map and runs an AiNetworkRequest, returning the converted
 * response or null. The params are used only in the signature, and the body is both signed and
 * sent, so both must be set before build.
 */
package com.oplus.gallery.basebiz.helper

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert
import com.oplus.gallery.foundation.security.EncryptUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader
import com.oplus.gallery.framework.app.GalleryApplication

import java.util.TreeMap

class AiCloudRequester private constructor(
    private val context: Context,
    private val subUrl: String,
    private val body: String,
    private val params: Map<String, String>,
    private val headers: Map<String, String>
) {

    companion object {
        private const val TAG: String = "AiCloudRequester"
        const val AI_CRYPTO_ALGORITHM_AES_RSA: String = "AES_RSA"
        private const val AI_CLOUD_CLIENT_ID = "YOUR_AI_CLOUD_APP_ID"
        private const val MEDIA_TYPE_APPLICATION_JSON: String = "application/json"
    }

    /**
     * Returns null when no AI cloud host is configured, when the download ability can't be
     * obtained, or when any step inside runCatching throws; those errors are logged and swallowed.
     * buildToken runs before runCatching, so its exceptions still reach the caller.
     */
    @Throws(Exception::class)
    fun <R : Any> execute(converter: OkhttpResponseConvert<R>): R? {
        val aiCloudHostName = ApiDmManager.getAppDM().securityUrl?.aiCloudHostName
        if (aiCloudHostName == null) {
            GLog.w(TAG, "execute fail, ISecurityUrl is null")
            return null
        }
        val token: String = buildToken(System.currentTimeMillis())
        return runCatching {
            val downloadAbility = (context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IDownloadAbility::class.java)
            // use closes the ability once the request finishes; if the ability is null, the whole
            // block yields null.
            downloadAbility?.use { ability ->
                val rule = NetSendPrivacyPermissionRule()
                val requestUrl = aiCloudHostName + subUrl
                val headerMap: MutableMap<String, String> = LinkedHashMap()
                // The flag passed for the standard headers is true only when the is_region_cn
                // config reads false and the brand property is set.
                headerMap.putAll(
                    HttpHeader.getOplusHeaders(
                        !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) &&
                            AppBrandConstants.Property.PROPERTY_IS_OP_BRAND
                    )
                )
                // Order matters: caller headers can override the standard ones, and authorization
                // and content-type are written last so neither of the earlier sets can override
                // them.
                headerMap.putAll(headers)
                headerMap["authorization"] = token
                headerMap["content-type"] = MEDIA_TYPE_APPLICATION_JSON
                val request = AiNetworkRequest(context, rule, requestUrl, headerMap, body, converter)
                val responseBean = ability.execute(context, request)
                responseBean?.response
            }
        }.onFailure {
            GLog.w(TAG, "execute error", it)
        }.getOrNull()
    }

    /**
     * Builds "ai-auth-v1/<client id>/<timestamp>/", then HMAC-SHA256 signs that prefix followed by
     * the params sorted by key as key=value& pairs and then the raw body; the token is the prefix
     * plus the signature. Example: params {b=2, a=1} and body {} sign prefix + "a=1&b=2&{}".
     */
    @VisibleForTesting
    @Throws(Exception::class)
    fun buildToken(timestamp: Long): String {
        val prefix = "ai-auth-v1/$AI_CLOUD_CLIENT_ID/$timestamp/"
        val sb = StringBuilder(prefix).apply {
            val sortedMap: TreeMap<String, String> = TreeMap(params)
            sortedMap.entries.forEach {
                append(it.key).append("=").append(it.value).append("&")
            }
            append(body)
        }
        val content: String = sb.toString()
        val signature = EncryptUtils.encryptWithHMac256(
            OplusNetServiceManager.getInstance().aiCloudTokenPassword,
            content
        )
        return prefix + signature
    }

    /**
     * Unset fields default to an empty sub path, an empty body and no params. The crypto setters
     * write fixed ai-api-crypto-* header keys into the same map as addHeaders, so whichever call
     * comes later wins.
     */
    class Builder(private val context: Context) {

        private var subUrl: String = ""

        private var params: Map<String, String>? = null

        private var body: String = ""

        private val headers: HashMap<String, String> = HashMap()

        fun setSubUrl(subUrl: String): Builder {
            this.subUrl = subUrl
            return this
        }

        fun setParams(params: Map<String, String>): Builder {
            this.params = params
            return this
        }

        fun setBody(body: String): Builder {
            this.body = body
            return this
        }

        fun addHeaders(headers: Map<String, String>): Builder {
            this.headers.putAll(headers)
            return this
        }

        fun setCryptoAlgorithm(algorithm: String): Builder {
            headers["ai-api-crypto-algorithm"] = algorithm
            return this
        }

        fun setRequestCryptoParam(requestParam: String): Builder {
            headers["ai-api-crypto-request"] = requestParam
            return this
        }

        fun setResponseCryptoParam(responseParam: String): Builder {
            headers["ai-api-crypto-response"] = responseParam
            return this
        }

        fun setCryptoKey(cryptoKey: String): Builder {
            headers["ai-api-crypto-key"] = cryptoKey
            return this
        }

        fun build(): AiCloudRequester {
            return AiCloudRequester(context, subUrl, body, params ?: emptyMap(), headers)
        }
    }
}
