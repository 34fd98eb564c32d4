/*
 * Builds a POST request that sends a push registration id to the cloud-kit host. The URL is the
 * cloud-kit host taken from the app's security URL plus a fixed push-init path, and the body is an
 * empty text parameter. The caller's registerId, token and duid travel only as headers, next to
 * device, app and locale details, all gathered once when the object is built. Responses are parsed
 * from JSON into CloudKitResponse and then passed to a CommonCallbackConvert that each instance
 * creates once and reuses.
 */
package com.oplus.gallery.framework.abilities.cloudsync.http

import android.content.Context
import android.os.Build
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.convert.JsonResponseConvert
import com.oplus.gallery.foundation.networkaccess.param.TextRequestParam
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest
import com.oplus.gallery.framework.abilities.ocloudsync.http.data.CloudKitResponse
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.net.URLEncoder
import java.util.Locale

/**
 * Context and allowRequestRule go straight to PostRequest, and the three strings are used only to
 * fill their matching headers below.
 */
class SendRegisterIdRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    registerId: String,
    token: String,
    duid: String
) : PostRequest<String, CloudKitResponse>(context, allowRequestRule) {

    companion object {
        const val CODE_SUCCESS = 200
    }

    override val logTag: String
        get() = "SendRegisterIdRequest"

    /**
     * Computed once at construction. It is null when there is no security URL or no cloud-kit
     * host, and then url is null too. For example, host H gives H/basic/v1/push/init.
     */
    private val requestUrl: String? =
        ApiDmManager.getAppDM().securityUrl?.getCloudKitHost()?.let { it + "/basic/v1/push/init" }

    override val url: String?
        get() = requestUrl

    /**
     * Filled once per instance, so later changes to the locale or other device values are not
     * picked up. The model header prefers the market name and falls back to the phone model when
     * that is null. It is URL-encoded as UTF-8, so a name "A B" is sent as "A+B", while the build
     * model header is sent unencoded.
     */
    private val headerMap: MutableMap<String, String> = mutableMapOf(
        Header.Key.CLOUD_KIT_OS to FeatureUtils.getOsVersion(),
        Header.Key.CLOUD_KIT_VERSION to AppVersionUtils.getVersionName(ContextGetter.context),
        Header.Key.CLOUD_KIT_MODEL to URLEncoder.encode(FeatureUtils.getMarketName()?:FeatureUtils.getPhoneModel(), Charsets.UTF_8.toString()),
        Header.Key.CLOUD_KIT_BUILD_MODEL to FeatureUtils.getPhoneModel(),
        Header.Key.CLOUD_KIT_REGION_MARK to FeatureUtils.getRegionMark(),
        Header.Key.CLOUD_KIT_BRAND to Build.BRAND,
        Header.Key.CLOUD_KIT_LOCATION to Locale.getDefault().toLanguageTag(),
        Header.Key.CLOUD_KIT_PACKAGE_NAME to ContextGetter.context.packageName,
        Header.Key.CLOUD_KIT_IMEI to duid,
        Header.Key.CLOUD_KIT_TOKEN to token,
        Header.Key.CLOUD_KIT_REGISTRATION_ID to registerId,
        Header.Key.CLOUD_KIT_APP_ID to Header.Value.CLOUD_KIT_APP_ID_VALUE,
        Header.Key.CLOUD_KIT_CONTAINER to Header.Value.CLOUD_KIT_CONTAINER_VALUE,
        Header.Key.CLOUD_KIT_BSA to Header.Value.CLOUD_KIT_BSA_VALUE,
        Header.Key.CLOUD_KIT_PUSH_VERSION to Header.Value.CLOUD_KIT_PUSH_VERSION_VALUE.toString()
    )

    /**
     * Returns the same mutable map every time, so changes made through it persist for this
     * request.
     */
    override val header: MutableMap<String, String> get() {
        return headerMap
    }

    /**
     * request no params
     */
    private val textRequestParam: BaseRequestParam<String> = TextRequestParam("")

    override val requestParam: BaseRequestParam<String>
        get() = textRequestParam

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can build a
     * CloudKitResponse.
     */
    override val responseConvert: JsonResponseConvert<CloudKitResponse> =
        JsonResponseConvert(object : TypeToken<CloudKitResponse>() {})

    private val commonCallbackConvert: CommonCallbackConvert<CloudKitResponse> = CommonCallbackConvert()

    override val callbackConvert: CommonCallbackConvert<CloudKitResponse>
        get() = commonCallbackConvert

    /**
     * Header names, plus the fixed values that every request of this type sends.
     */
    object Header {
        object Key {
            const val CLOUD_KIT_OS = "CLOUD-KIT-OS"
            const val CLOUD_KIT_VERSION = "CLOUD-KIT-VERSION"
            const val CLOUD_KIT_MODEL = "CLOUD-KIT-MODEL"
            const val CLOUD_KIT_BUILD_MODEL = "CLOUD-KIT-BUILD-MODEL"
            const val CLOUD_KIT_REGION_MARK = "CLOUD-KIT-REGION-MARK"
            const val CLOUD_KIT_BRAND = "CLOUD-KIT-BRAND"
            const val CLOUD_KIT_LOCATION = "CLOUD-KIT-LOCATION"
            const val CLOUD_KIT_PACKAGE_NAME = "CLOUD-KIT-PACKAGE-NAME"
            const val CLOUD_KIT_IMEI = "CLOUD-KIT-IMEI"
            const val CLOUD_KIT_TOKEN = "CLOUD-KIT-TOKEN"
            const val CLOUD_KIT_REGISTRATION_ID = "CLOUD-KIT-REGISTRATION-ID"
            const val CLOUD_KIT_APP_ID = "CLOUD-KIT-APP-ID"
            const val CLOUD_KIT_CONTAINER = "CLOUD-KIT-CONTAINER"
            const val CLOUD_KIT_BSA = "CLOUD-KIT-BSA"
            const val CLOUD_KIT_PUSH_VERSION = "CLOUD-KIT-PUSH-VERSION"
        }

        object Value {
            const val CLOUD_KIT_APP_ID_VALUE = "YOUR_CLOUD_KIT_APP_ID"
            const val CLOUD_KIT_CONTAINER_VALUE = "atlas"
            const val CLOUD_KIT_BSA_VALUE = "album"
            /**
             * This is an Int, so the header map turns it into a string with toString().
             */
            const val CLOUD_KIT_PUSH_VERSION_VALUE = 1
        }
    }
}
