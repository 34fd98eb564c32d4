package com.oplus.gallery.foundation.util.systemcore

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.annotation.WorkerThread
import com.oplus.gallery.addon.app.OplusActivityManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Utils for query package information.
 *
 */
object PackageInfoUtils {

    private const val TAG = "PackageInfoUtils"

    /**
     * Query whether the non-null package with the given name exists on the device.
     *
     * @param context the Context object
     * @param packageName the package name
     * @return whether the non-null package with the given name exists on the device.
     */
    @WorkerThread
    @JvmStatic
    fun isPackageExist(context: Context, packageName: String?) = runCatching {
        // getPackageInfo throws for an unknown package; runCatching turns that into false. A null
        // name returns false without querying.
        packageName != null && context.packageManager.getPackageInfo(packageName, 0) != null
    }.onFailure {
        GLog.w(TAG, "isPackageExist: ", it)
    }.getOrDefault(false)

    /**
     * Query whether app [packageName] is a system app
     *
     * @param packageName the package name
     * @param context the Context object
     * @return whether app [packageName] is a system app
     */
    @JvmStatic
    fun isSystemApp(packageName: String?, context: Context?): Boolean {
        if (packageName != null && context != null) {
            return runCatching {
                // A null applicationInfo gives flags of 0, so the package counts as non-system. A
                // system app updated by the user still counts as system through
                // FLAG_UPDATED_SYSTEM_APP.
                val flags = context.packageManager.getPackageInfo(packageName, 0).applicationInfo?.flags ?: 0
                (flags and ApplicationInfo.FLAG_SYSTEM) != 0 || (flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
            }.onFailure {
                GLog.e(TAG, "isSystemApp, failed", it)
            }.getOrNull() == true
        }
        return false
    }

    /**
     * Check if the [packageName] is on the top app.
     *
     */
    @JvmStatic
    fun isTopApp(packageName: String?, context: Context?): Boolean {
        if (packageName == null || context == null) {
            return false
        }
        // Any exception, including from the wrapper, is logged and gives false.
        runCatching {
            OplusActivityManagerWrapper().getAllTopAppInfos().forEach {
                // This return leaves isTopApp, so the answer comes from the first top-app entry
                // only; an empty list falls through to false. The comparison ignores case.
                return it.appInfo.packageName.equals(packageName, true)
            }
        }.onFailure {
            GLog.e(TAG, "isTopApp, failed", it)
        }
        return false
    }

    /**
     * @return whether the application signed double signature
     */
    val isDoubleSignature by lazy {
        // Lazy, so this runs once per process. A failure is cached as false too.
        try {
            // This is true only when the signing info reports past signing certificates; a null
            // signingInfo gives false.
            ContextGetter.context.packageManager.getPackageInfo(
                ContextGetter.context.packageName, PackageManager.GET_SIGNING_CERTIFICATES
            ).signingInfo?.hasPastSigningCertificates() ?: false
        } catch (throwable: Throwable) {
            GLog.w(TAG, "isDoubleSignature, error:", throwable)
            false
        }
    }

    /**
     * Get metadata of this app
     *
     * @param packageName the package name
     * @return meta data of this app [packageName]
     */
    @WorkerThread
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getMetaData(packageName: String?) = runCatching {
        // A null name gives null without a PackageManager call. An unknown package, or an app with
        // no meta-data in its manifest, also gives null.
        packageName?.let {
            ContextGetter.context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.metaData
        }
    }.onFailure {
        GLog.e(TAG, "getMetaData, failed", it)
    }.getOrNull()

    /**
     * Get metadata of this app
     *
     * @param packageName the package name
     * @param key metadata item name in manifest
     * @return meta data of this app [packageName]
     */
    @WorkerThread
    @JvmStatic
    fun <T> getMetaData(packageName: String, key: String?): T? {
        // T is erased, so this cast does not check the type. A mismatch fails later, where the
        // caller uses the value.
        return PackageInfoUtils.getMetaData(packageName)?.get(key) as? T
    }

    /**
     * Get boolean metadata of this app
     *
     * @param packageName the package name
     * @param name metadata item name in manifest
     * @return boolean meta data of this app [packageName]
     */
    @WorkerThread
    @JvmStatic
    fun getBooleanFromMetaData(packageName: String?, name: String) = runCatching {
        // Bundle.getBoolean returns false for a missing key or a non-boolean value. Missing
        // metadata also ends as false.
        getMetaData(packageName)?.getBoolean(name)
    }.onFailure {
        GLog.e(TAG, "getBooleanFromMetaData, failed", it)
    }.getOrNull() ?: false

    /**
     * Choose package by query package name.
     *
     * @return the package name could be queried
     */
    @WorkerThread
    @JvmStatic
    fun chooseByPackageIfExist(context: Context, packageNames: Array<String>) =
        packageNames.find { isPackageExist(context, it) } ?: ""

    /**
     * Return package label.
     *
     * @return package label
     */
    @WorkerThread
    @JvmStatic
    fun getPackageLabel(context: Context, packageName: String?): String {
        if (packageName == null) {
            return ""
        }
        // An unknown package gives an empty label, not an exception.
        return runCatching {
            context.packageManager.getApplicationLabel(
                context.packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA
                )
            ).toString()
        }.also {
            if (it.isFailure) {
                GLog.w(TAG, "getPackageLabel, package not found!")
            }
        }.getOrDefault("")
    }

    /**
     * Return whether the package enabled.
     *
     * @return whether the package enabled
     */
    @JvmStatic
    fun isPackageEnabled(context: Context, packageName: String?): Boolean {
        if (packageName == null) {
            return false
        }
        return runCatching {
            // MATCH_DISABLED_COMPONENTS lets a disabled package resolve, so it reports false
            // through enabled instead of failing the lookup.
            context.packageManager.getApplicationInfo(
                packageName, PackageManager.MATCH_DISABLED_COMPONENTS
            ).enabled
        }.also {
            if (it.isFailure) {
                GLog.w(TAG, "isPackageEnabled, package not found!")
            }
        }.getOrDefault(false)
    }

    /**
     * @return whether the [ApplicationInfo] is a third-party application.
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    @JvmStatic
    fun isThirdParty(appInfo: ApplicationInfo) = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0
}
