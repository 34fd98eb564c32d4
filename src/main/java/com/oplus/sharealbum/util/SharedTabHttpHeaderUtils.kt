/*
 * Builds HTTP header maps for shared-album requests. addCommonHeader fills a caller-owned map with
 * the content type, account token, timestamp, locale, app version, device and OS details, region
 * and device identifiers. Both getDeviceMarketName and getOpenId feed into it.
 * buildHeadersNoEncryption returns a fresh map holding only the content type, brand and system OS
 * entries.
 */
package com.oplus.sharealbum.util

import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.stdid.StdIdManager
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

object SharedTabHttpHeaderUtils {

    private const val TAG = "SharedTabHttpHeaderUtils"

    @JvmStatic
    fun getDeviceMarketName(): String? {
        // The market name is URL-encoded as UTF-8. An empty or null name is returned as is, and if
        // encoding fails the raw name is returned.
        var marketName = FeatureUtils.getMarketName()
        if (!TextUtils.isEmpty(marketName)) {
            try {
                marketName = URLEncoder.encode(marketName, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                GLog.e(TAG, "getDeviceMarketNameByURLEncoder UnsupportedEncodingException e = ${e.message}")
            }
        }
        GLog.d(TAG, "getDeviceMarketNameByURLEncoder marketName = $marketName")
        return marketName
    }

    @JvmStatic
    fun addCommonHeader(headers: HashMap<String, String>) {
        // One runCatching covers every step, so an exception stops at that point. Headers already
        // put stay in the map, later ones are skipped, and the error is only logged.
        runCatching {
            val context = ContextGetter.getContext()
            val time = System.currentTimeMillis().toString()
            // Language plus country, such as "en_US", used for both the location and language
            // headers.
            val language = Locale.getDefault().language + "_" + Locale.getDefault().country
            headers["Content-Type"] = "application/json"
            val nvToken = AccountManager.getAccountInfo().token
            headers["OCLOUD-TOKEN"] = nvToken
            headers["OCLOUD-TIMESTAMP"] = time
            headers["OCLOUD-LOCATION"] = language
            headers["OCLOUD-LANG"] = language
            // OCLOUD-VERSION and OCLOUD-APP both carry the app version code.
            headers["OCLOUD-VERSION"] = AppVersionUtils.getVersionCode(context).toString()
            var marketName = getDeviceMarketName()
            // A null market name becomes an empty header value, because the map does not accept
            // nulls.
            if (marketName == null) {
                marketName = ""
            }
            headers["OCLOUD-MODEL"] = marketName
            val brand = Build.BRAND
            headers["OCLOUD-BRAND"] = brand
            headers["OCLOUD-BUILD-MODEL"] = FeatureUtils.getPhoneModel()
            headers["OCLOUD-COLOROS"] = FeatureUtils.getOsVersion()
            headers["OCLOUD-GRAY"] = "201804"
            headers["OCLOUD-REGION-MARK"] = SharedFeatureUtils.regionMark
            val region = FeatureUtils.getRegion()
            headers["OCLOUD-REGION"] = region ?: ""
            val pkgName = context.packageName
            headers["OCLOUD-PACKAGE-NAME"] = pkgName ?: ""
            headers["OCLOUD-APP"] = AppVersionUtils.getVersionCode(context).toString()
            // "1" when the brand property flag is set, otherwise "2".
            val value = if (AppBrandConstants.Property.PROPERTY_IS_OP_BRAND) {
                "1"
            } else {
                "2"
            }
            headers["BRAND-SHOW-TYPE"] = value
            headers["OCLOUD-IMEI"] = getOpenId()
            headers["OCLOUD-DUID"] = StdIdManager.INSTANCE.duId
            headers["OCLOUD-OUID"] = StdIdManager.INSTANCE.ouid
            headers["OCLOUD-SYSTEM-OS"] = "2"
            PrivacyPersonalInfoTableHelper.insertCommonHeaderData()
            val otaVer = FeatureUtils.getOtaVersion()
            // This header is added only when an OTA version exists. An encoding failure skips just
            // this header and does not abort the rest.
            if (!TextUtils.isEmpty(otaVer)) {
                try {
                    val oTA_VERSION: String = URLEncoder.encode(otaVer, "UTF-8")
                    headers["OCLOUD-OTA-VERSION"] = oTA_VERSION
                } catch (e: UnsupportedEncodingException) {
                    GLog.e(TAG, "addCommonHeader encode e = ${e.message}")
                }
            }
        }.exceptionOrNull()?.let {
            GLog.e(TAG, "addCommonHeader e = ${it.message}")
        }
    }

    @JvmStatic
    fun getOpenId(): String {
        var openId = ""
        // An empty guId gives an empty OpenId.
        if (!TextUtils.isEmpty(StdIdManager.INSTANCE.guId)) {
            // On Android, each user's UIDs take a block of 100000, so this gives the user number.
            // For example, UID 1010123 gives 10, so the id ends in "10", and UID 10123 gives 0.
            val userid = Process.myUid() / 100000
            openId = "OPENID-" + StdIdManager.INSTANCE.guId + userid
        }
        return openId
    }

    @JvmStatic
    fun buildHeadersNoEncryption(): HashMap<String, String> {
        // A new map each call, holding only three fixed entries and none of the account or device
        // identifiers that addCommonHeader adds.
        val header = HashMap<String, String>()
        header["Content-Type"] = "application/json"
        val brand = Build.BRAND
        header["OCLOUD-BRAND"] = brand
        header["OCLOUD-SYSTEM-OS"] = "2"
        return header
    }
}
