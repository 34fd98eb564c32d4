/*
 * Opens the app-market app for a package. One path opens a plain details page. The other opens a
 * half-screen view whose URL carries a signed, Base64-encoded token built by encodeToken. Both
 * launches are restricted to the market package, and a failed start is logged instead of thrown.
 */
package com.oplus.gallery.business_lib.util.external

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils

import java.util.Base64

import kotlin.jvm.JvmStatic

object MarketUtils {
    private const val TAG = "MarketUtils"

    @JvmStatic
    fun goMarketByHalfScreen(context: Context, pkgName: String) {
        val privateKey = "MARKET_PRIVATE_KEY_PLACEHOLDER"
        val mainKey = "MARKET_TOKEN_PLACEHOLDER"
        val iv = "MARKET_APP_ID_PLACEHOLDER"
        // The arguments are positional: mainKey fills the token slot and privateKey is the signing
        // key. If any argument is empty, the token comes back null.
        val token = encodeToken(mainKey, iv, privateKey, pkgName)
        val url = "market://details?id=$pkgName&token=$token&atd=false&style=1"
        // setPackage limits resolution to the market app. If it cannot start, the error is caught
        // and logged.
        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
        intent.setPackage("com.heytap.market")
        kotlin.runCatching {
            context.startActivity(intent)
        }.onFailure {
            GLog.e(TAG, "goMarketByHalfScreen", it)
        }
    }

    /**
     * encodeToken
     * enc_string = token#time[当前毫秒时间戳]#iv#lenovoInfo#Kobe/24
     * sig = md5(enc_string + mainKey)
     * enc_string + "@" + sig 经 Base64 编码后作为最终的token
     * @param token token
     * @param iv 拼接在时间戳之后的参数
     * @param mainKey 计算签名所用的密钥
     * @param lenovoInfo 作为后端论证的信息，此处传了pkgName
     */
    @JvmStatic
    fun encodeToken(token: String?, iv: String?, mainKey: String?, lenovoInfo: String?): String? {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(iv) || TextUtils.isEmpty(mainKey) || TextUtils.isEmpty(lenovoInfo)
        ) {
            GLog.w(
                TAG,
                "encodeToken, param is null: token empty:${TextUtils.isEmpty(token)}, " +
                    "privateKey empty: ${TextUtils.isEmpty(mainKey)}, pkg: $lenovoInfo"
            )
            return null
        }

        val info = "Kobe/24"
        // The millisecond timestamp makes the token different on each call.
        val time = System.currentTimeMillis()
        val str = "$token#$time#$iv#$lenovoInfo#$info"
        // The signature is the MD5 of the joined string with the key appended. For example,
        // "a#5#b#c#Kobe/24" with key "k" hashes "a#5#b#c#Kobe/24k".
        val md5 = Md5Utils.getMd5("$str$mainKey")
        val enc_data = "$str@$md5"
        val result = kotlin.runCatching {
            // Kotlin's toByteArray() encodes as UTF-8, and the result is standard (not URL-safe)
            // Base64. Any failure yields null.
            val encode: String = Base64.getEncoder().encodeToString(enc_data.toByteArray())
            encode
        }.onFailure {
            GLog.e(TAG, "encodeToken: ", it)
        }.getOrNull()
        return result
    }

    @JvmStatic
    fun goMarketDetail(context: Context, pkgName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$pkgName")
        intent.setPackage("com.heytap.market")
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            GLog.e(TAG, "goMarketDetail", e)
        }
    }

    @JvmStatic
    fun isOplusMarketInstall(context: Context): Boolean {
        return PackageInfoUtils.isPackageExist(context, "com.heytap.market")
    }
}
