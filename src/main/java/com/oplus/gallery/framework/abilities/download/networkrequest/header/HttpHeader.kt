/*
 * Assembles the common header map for the networking requests: device and OS properties, the
 * default locale, app version name and code, two identifiers, a seconds timestamp and an MD5
 * signature. getOplusHeaders builds a new mutable map on each call, so the timestamp and signature
 * are recomputed every time and callers can add their own entries. It calls getUnifiedVersionCode
 * for the version code and calls PrivacyPersonalInfoTableHelper.insertHttpHeaderData() on every
 * build.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest.header

import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.security.EncryptUtils
import com.oplus.gallery.foundation.util.ext.putIfNotNullOrEmpty
import com.oplus.gallery.foundation.util.stdid.StdIdManager
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.BuildConfig
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale

/**
 * This object contains tools for pieceing together standard HTTP headers.
 */
object HttpHeader {

    @JvmStatic
    fun getOplusHeaders(truncateVersionCode: Boolean): MutableMap<String, String> {
        // A fresh map per call keeps one request's additions, such as extra keys, out of the next
        // request's headers.
        val httpHeader = mutableMapOf<String, String>()
        httpHeader.putIfNotNullOrEmpty("model", Param.PROP_MODEL)
        httpHeader.putIfNotNullOrEmpty("otaVersion", Param.PROP_OTA_VERSION)
        httpHeader.putIfNotNullOrEmpty("romVersion", Param.PROP_ROM_VERSION)
        httpHeader.putIfNotNullOrEmpty("valbeRenVersion", Param.PROP_OPLUS_OS_VERSION)
        // Realme edition reports a fixed OS version
        if (BuildConfig.isRealmeEdition) {
            // This runs after the valbeRenVersion put above so that it overwrites that value.
            httpHeader["valbeRenVersion"] = Param.REALME_EDITION_OS_VERSION
        }
        httpHeader.putIfNotNullOrEmpty("androidVersion", Param.PROP_ANDROID_VERSION)
        httpHeader.putIfNotNullOrEmpty("operator", Param.PROP_OPERATOR)
        httpHeader.putIfNotNullOrEmpty("trackRegion", Param.PROP_TRACK_REGION)
        httpHeader.putIfNotNullOrEmpty("uRegion", Param.PROP_U_REGION)
        // Locale.toString() gives language and country joined by an underscore, for example
        // "en_US".
        httpHeader["uLang"] = Locale.getDefault().toString()
        httpHeader["appVersion"] = AppVersionUtils.getVersionName(ContextGetter.context)
        val uuid = StdIdManager.INSTANCE.uuId
        httpHeader["openId"] = uuid
        httpHeader["duId"] = StdIdManager.INSTANCE.duId
        // Milliseconds divided by 1000 with integer division, so 1700000000123 becomes
        // "1700000000".
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        httpHeader["ts"] = timeStamp
        // The signature hashes the uuid, this same timestamp string and the server key; ROOT keeps
        // the lowercasing of the hex result independent of the device locale.
        val sign = EncryptUtils.encryptMD5ToString(StdIdManager.INSTANCE.uuId, timeStamp, OplusNetServiceManager.getInstance().getServerKey()).lowercase(Locale.ROOT)
        httpHeader["sign"] = sign
        PrivacyPersonalInfoTableHelper.insertHttpHeaderData()
        httpHeader.putIfNotNullOrEmpty("appVersionCode", getUnifiedVersionCode(truncateVersionCode))

        return httpHeader
    }

    /**
     * Returns the app's versionCode as a string, cut to its first 8 digits when [truncateVersionCode] is set.
     */
    fun getUnifiedVersionCode(truncateVersionCode: Boolean): String {
        // The numeric version code becomes its decimal string, so the length check below counts
        // digits.
        val versionCode = AppVersionUtils.getVersionCode(ContextGetter.context).toString()
        // Example: "1234567890" with truncation on returns "12345678"; a code of 8 digits or
        // fewer, or truncation off, is returned whole.
        if (truncateVersionCode && (versionCode.length > 8)) {
            return versionCode.substring(0, 8)
        }
        return versionCode
    }
}
