/*
 * Base POST request for the ID-photo service that converts replies into IdPhotoResponseResult and
 * rebuilds a signed header each time it is read. The caller's AES key is encrypted with a public
 * key from app meta-data and sent Base64 encoded in the header. The sign field is an MD5 of the
 * unique id, the request time and a sign key, also from meta-data. Subclasses such as
 * IdPhotoPortraitRequest add the URL and the body, which must be encrypted with the same AES key.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.net

import android.content.Context
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.security.AppsECIESUtil
import com.oplus.gallery.foundation.security.AppsSecurityUtil
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.stdid.StdIdManager
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Base64
import java.util.LinkedHashMap
import java.util.Locale

abstract class IdCardRequest(context: Context, private val aesKey: String) :
    PostRequest<String, IdPhotoResponseResult>(context, null) {

    override val responseConvert = IdPhotoDataConvert()

    override val callbackConvert = CommonCallbackConvert<IdPhotoResponseResult>()

    override val header: Map<String, String> get() {
        // Without an encrypted key no header is sent at all
        val encryptedKey = getAesKey(aesKey) ?: return LinkedHashMap()
        // This one timestamp string goes into both the signature and the ts field, so the two
        // always match within a header.
        val requestTime = System.currentTimeMillis().toString()
        val uniqueId = StdIdManager.INSTANCE.auId
        // If the sign key entry is missing, signKey.value is null and the string template inserts
        // the text "null".
        val signValue = Md5Utils.getMd5("$uniqueId$requestTime${signKey.value}")
        val region = FeatureUtils.getRegion() ?: ""
        // This runs on every header build, but only after the key has been encrypted successfully.
        PrivacyPersonalInfoTableHelper.insertIdCardHeaderData()
        // mutableMapOf returns a LinkedHashMap, so the fields keep this order.
        return mutableMapOf(
            "model" to FeatureUtils.getPhoneModel(),
            "otaVersion" to FeatureUtils.getOtaVersion(),
            "romVersion" to FeatureUtils.romVersion,
            "osVersion" to FeatureUtils.getOsVersion(),
            "androidVersion" to FeatureUtils.androidVersion,
            "operator" to FeatureUtils.operator,
            "trackRegion" to FeatureUtils.getRegionMark(),
            "uRegion" to region,
            "uLang" to Locale.getDefault().language,
            "appVersion" to AppVersionUtils.getVersionName(ContextGetter.context),
            "appVersionCode" to
                AppVersionUtils.getVersionCode(ContextGetter.context).toString(),
            "openId" to uniqueId,
            "ts" to requestTime,
            "sign" to signValue,
            "aesKey" to encryptedKey
        )
    }

    /**
     * Encrypts the AES key with the public key and returns it Base64 encoded, or null on failure.
     */
    private fun getAesKey(aesKey: String): String? = runCatching {
        AppsSecurityUtil.init()
        // A missing or malformed public key throws inside runCatching, so the header getter gets
        // null and returns an empty map.
        val publicKeyCode = AppsECIESUtil.publicEncrypt(
            aesKey.toByteArray(Charsets.UTF_8),
            Base64.getDecoder().decode(publicKey.value)
        )
        Base64.getEncoder().encodeToString(publicKeyCode)
    }.onFailure {
        GLog.e("IdCardRequest", "getIdCardHeader, failed! error=$it")
    }.getOrNull()

    companion object {
        // Read lazily, once per process, on first use; the cast gives null when the meta-data
        // entry is absent.
        private val signKey: Lazy<String?> = lazy {
            PackageInfoUtils.getMetaData(
                ContextGetter.context.packageName,
                "com.oplus.photoeditor.aiidphoto.signkey"
            ) as String?
        }

        private val publicKey: Lazy<String?> = lazy {
            PackageInfoUtils.getMetaData(
                ContextGetter.context.packageName,
                "com.oplus.photoeditor.aiidphoto.publickey"
            ) as String?
        }
    }
}
