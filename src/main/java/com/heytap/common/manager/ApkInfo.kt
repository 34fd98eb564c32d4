/*
 * Reports app and device details for IApkInfo: the host app's version name, version code, package
 * name and meta-data code from PackageManager, plus SDK level, brand, model and a ROM property.
 * Version name and code are each looked up at most once through lazy values and then reused. The
 * debuggable check is cached in a field in the same way. Lookups that throw are caught and fall
 * back to "0", 0 or false, logging through the optional logger where one is given.
 */
package com.heytap.common.manager

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.util.SystemProperty

class ApkInfo(val context: Context, val logger: Logger? = null) : IApkInfo {
    private val tag: String = "Util"
    private val romVersionProperty = "ro.build_bak.display.id"
    /**
     * Computed on the first read of versionName; a throw or a null versionName yields "0".
     */
    private val versionNameLazy = lazy {
        val pm = context.packageManager
        try {
            pm?.getPackageInfo(context.packageName, 0)?.versionName ?: "0"
        } catch (t: Throwable) {
            "0"
        }
    }
    /**
     * Stays 0 when the lookup throws, including the NullPointerException from !! if no package
     * info comes back.
     */
    private val versionCodeLazy = lazy {
        var versionCode: Int = 0
        try {
            val pm = context.packageManager
            val packageInfo = pm?.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo!!.versionCode
        } catch (t: Throwable) {
            logger?.e(tag, "getVersionCode--Exception")
        }
        versionCode
    }

    // -1 until checked, then 1 if debuggable, else 0
    private var debuggableFlag = -1

    override fun androidVersion() = Build.VERSION.SDK_INT

    override fun appVersion() = versionName

    override fun brand(): String = Build.BRAND

    override fun model(): String = Build.MODEL

    override fun packageName() = getPackageName()

    override fun romVersion() = getRomVersion()

    override fun versionCode() = versionCode


    val versionName: String
        get() {
            return versionNameLazy.value
        }

    val versionCode: Int
        get() {
            return versionCodeLazy.value
        }

    /**
     * Bundle.getInt gives 0 for a missing "AppCode" key, and a null metaData bundle throws and
     * also ends in 0.
     */
    fun getAppCode(): Int {
        val packageName = context.packageName
        return try {
            val applicationInfo: ApplicationInfo =
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            applicationInfo.metaData.getInt("AppCode")
        } catch (t: Throwable) {
            logger?.e(tag, "getPackageName:" + t)
            0
        }
    }


    /**
     * Matching is case-sensitive, so "2.1.0-beta" is true and "2.1.0-Beta" is false; a failed
     * version lookup leaves "0", which gives false.
     */
    fun isBetaOrAlphaVersion(): Boolean {
        val version: String = versionName
        return version.contains("beta") || version.contains("alpha") || version.contains("test")
    }


    fun getPackageName(): String {
        return try {
            val pi: PackageInfo = context.packageManager.getPackageInfo(
                context.packageName, 0
            )
            pi.packageName
        } catch (t: Throwable) {
            logger?.e(tag, "getPackageName:" + t)
            "0"
        }
    }

    /**
     * Returns an empty string when the property is absent.
     */
    fun getRomVersion(): String {
        return SystemProperty.get(romVersionProperty, "")
    }

    /**
     * Any throw, not just a missing package, reports false.
     */
    fun isExistPackage(pkgName: String): Boolean {
        //检查 PackageManager.getPackageInfo(pkgName)可以查看pkgName该包名申明清单文件的各种信息，返回PackageInfo
        //包名不存在，抛出NameNotFoundException
        return try {
            context.packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
            true
        } catch (t: Throwable) {
            logger?.e(tag, "isExistPackage NameNotFoundException")
            false
        }
    }

    /**
     * The first call stores 1 or 0, and later calls skip the lookup; a null applicationInfo counts
     * as not debuggable.
     */
    fun isAppDebuggable(): Boolean {
        if (debuggableFlag == -1) {
            val applicationInfo = context.applicationInfo
            debuggableFlag =
                if (null != applicationInfo && applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) 1 else 0
        }
        return debuggableFlag != 0
    }
}
