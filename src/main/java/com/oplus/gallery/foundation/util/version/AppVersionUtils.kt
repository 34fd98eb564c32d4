/*
 * Reads version data from the package manager and turns dotted version names into numbers. Every
 * method catches lookup and parse failures, logs them and returns a fallback instead of throwing.
 * Code lookups fall back to INVALID_VERSION, name lookups to an empty string, and the app version
 * string to null or the plain version name. The single-argument getters pass this app's own
 * package to the package-name overloads.
 */
package com.oplus.gallery.foundation.util.version

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.oplus.gallery.foundation.util.debug.GLog

import kotlin.jvm.JvmStatic
import kotlin.math.pow

object AppVersionUtils {

    private const val TAG = "AppVersionUtils"

    /**
     * Returned for a null package name, a failed package lookup or a version name that can't be
     * parsed.
     */
    const val INVALID_VERSION = -1L

    /**
     * Returns versionName_commit_date when the manifest meta-data holds non-empty versionCommit
     * and versionDate values, and otherwise the plain versionName. A failure while reading the
     * meta-data still yields versionName, and only a failure in the outer lookup yields null.
     */
    @JvmStatic
    fun getAppVersion(context: Context): CharSequence? {
        return kotlin.runCatching {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = packageInfo.applicationInfo.metaData
            val versionName: CharSequence? = packageInfo.versionName
            if (bundle != null) {
                try {
                    val versionCommitId = bundle.get("versionCommit")?.toString()
                    val versionDate = bundle.get("versionDate")?.toString()
                    return TextUtils.concat(
                        if (!TextUtils.isEmpty(versionCommitId) && !TextUtils.isEmpty(versionDate)) {
                            TextUtils.concat(
                                packageInfo.versionName,
                                "_",
                                versionCommitId,
                                "_",
                                versionDate,
                            )
                        } else {
                            versionName
                        },
                    )
                } catch (throwable: Throwable) {
                    GLog.e(TAG, "getAppVersion", throwable)
                    return versionName
                }
            }
            versionName
        }.onFailure {
            GLog.e(TAG, "getAppVersion", it)
        }.getOrNull()
    }

    @JvmStatic
    fun getVersionCode(context: Context): Long {
        return getVersionCode(
            context = context,
            packageName = context.packageName,
        )
    }

    @JvmStatic
    fun getVersionName(context: Context): String {
        return getVersionName(
            context = context,
            packageName = context.packageName,
        )
    }

    /**
     * 根据写入版本号合入口径进行转换
     * （版本号转数字）
     */
    @JvmStatic
    @JvmOverloads
    fun transVersionNameToVersionCode(versionName: String, scale: Int = 100): Long {
        // The sum starts from 0. So "1.2.3" with scale 100 gives 10000 + 200 + 3 = 10203,
        // and empty or unparsable input gives -1.
        var versionCode: Long = INVALID_VERSION
        kotlin.runCatching {
            if (versionName.isNotEmpty()) {
                // Splits on literal dots and weights each part by scale raised to its distance
                // from the end. A part of scale or more spills into the next position, so "1.100"
                // with scale 100 gives 100 + 100 = 200, the same as "2.0".
                val versionArrays = versionName.split("[.]".toRegex()).toTypedArray()
                if (versionArrays.isNotEmpty()) {
                    versionCode = 0L
                    versionArrays.forEachIndexed { index, _ ->
                        versionCode += versionArrays[index].toInt() * scale.toFloat().pow(
                            versionArrays.size - index - 1,
                        ).toInt()
                    }
                }
            }
        }.onFailure {
            // A part like "1a", or the empty part in "1..2", throws mid-loop; the partial sum is
            // thrown away and -1 is returned.
            versionCode = INVALID_VERSION
            GLog.e(TAG, "transVersionNameToVersionCode, $versionName trans to version code failed ", it)
        }
        return versionCode
    }

    /**
     * Reads longVersionCode, which needs API 28 or later. Returns -1 when the package isn't found
     * or the lookup throws.
     */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String?): Long {
        if (packageName == null) {
            return INVALID_VERSION
        }
        return kotlin.runCatching {
            context.applicationContext.packageManager.getPackageInfo(packageName, 0).longVersionCode
        }.getOrElse {
            GLog.e(TAG, "getLocalVersionCode", it)
            INVALID_VERSION
        }
    }

    /**
     * Returns an empty string, never null, for a null package name or any lookup failure.
     */
    @JvmStatic
    fun getVersionName(context: Context, packageName: String?): String {
        if (packageName == null) {
            return ""
        }
        return kotlin.runCatching {
            val versionName: String = context.applicationContext.packageManager.getPackageInfo(packageName, 0).versionName
            versionName
        }.getOrElse {
            GLog.e(TAG, "getLocalVersionName", it)
            ""
        }
    }
}
