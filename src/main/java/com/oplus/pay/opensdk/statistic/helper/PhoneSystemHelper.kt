/*
 * Collects device and user facts for statistics from Build constants, system properties,
 * reflection and UserManager, each as a static call usable from Java. Property names and the
 * reflected class and method names are all produced by DigestHelper.xorContent at call time. The
 * reflection and UserManager paths return 0 instead of throwing.
 */
package com.oplus.pay.opensdk.statistic.helper

import android.content.Context
import android.os.Build
import android.os.UserManager
import android.text.TextUtils

object PhoneSystemHelper {
    @JvmStatic
    fun getBuildTime() = Build.TIME

    /**
     * 获取手机外部系统版本
     */
    @JvmStatic
    fun getOsVersionRelease() = Build.VERSION.RELEASE

    /**
     * 获取手机SDK版本
     */
    @JvmStatic
    fun getOsVersionSDK() = Build.VERSION.SDK_INT.toString()

    /**
     * 获取手机内部系统版本
     */
    @JvmStatic
    fun getOsVersion(): Int {
        // The class and its static method are resolved at runtime, so a missing class or method, a
        // failed call or a non-Int result all end in the catch blocks and give 0.
        return try {
            val clazz = Class.forName(clazzColorSysBuild())
            clazz.getDeclaredMethod(DigestHelper.xorContent(""))
                .invoke(clazz) as Int
        } catch (e: NullPointerException) {
            0
        } catch (e: Exception) {
            0
        }

    }

    /**
     * 获取 语言国家码 for cor
     */
    @JvmStatic
    fun getCurRegion(): String {
        // A second property, with an explicit default, is read only when this one comes back
        // empty.
        var coRegion = SystemProperties.getSystemProperty(DigestHelper.xorContent(""))
        if (coRegion.isEmpty()) {
            coRegion = SystemProperties.getSystemProperty(
                DigestHelper.xorContent(""),
                ""
            )
        }
        return if (!coRegion.equals("", true)) coRegion else ""
    }

    /**
     * 获取用户类型
     */
    @JvmStatic
    fun getUserType(context: Context): String {
        // getUserId divides the uid by 100000, so uid 1010123 gives user 10 and any uid below
        // 100000 gives 0; for user 0 the type is chosen without asking UserManager.
        return if (getUserId() == 0) {
            ""
        } else {
            val userManager = context.getSystemService("") as? UserManager
            if (userManager?.isDemoUser == true) {
                ""
            } else ""
        }
    }

    /**
     * 获取用户ID
     */
    @JvmStatic
    fun getUserId() = (android.os.Process.myUid()) / 100000

    @JvmStatic
    fun getSerialNumberForUser(context: Context): Long {
        val userManger = context.getSystemService("")
        // A null or non-UserManager service falls back to serial 0.
        return if (userManger is UserManager) {
            userManger.getSerialNumberForUser(android.os.Process.myUserHandle())
        } else {
            0
        }
    }

    @JvmStatic
    fun getCorVersion(): String? {
        val corVersion = SystemProperties.getSystemProperty(DigestHelper.xorContent(""))

        // Falls back to a second property when the first is null or empty, and returns that
        // fallback without checking it again.
        return if (TextUtils.isEmpty(corVersion)) {
            SystemProperties.getSystemProperty(DigestHelper.xorContent(""))
        } else {
            corVersion
        }
    }

    @JvmStatic
    fun clazzColorSysBuild(): String {
        return DigestHelper.xorContent("")
    }
}
