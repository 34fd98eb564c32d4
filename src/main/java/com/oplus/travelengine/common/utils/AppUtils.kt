/*
 * Groups static helpers for the package manager, the power manager and the main thread. Package
 * lookups go through getAppPackageInfo, which returns null below Tiramisu, so checkAppInstalled
 * and isValidAppVersion also report false on those releases.
 */
package com.oplus.travelengine.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import androidx.core.content.pm.PackageInfoCompat

object AppUtils {
    private const val TAG = "AppUtils"

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        // A new Handler is built on each call and the block is queued to the main thread, so this
        // returns before the block runs.
        Handler(Looper.getMainLooper()).post { block() }
    }

    @JvmStatic
    fun checkAppInstalled(context: Context, pkgName: String): Boolean {
        return getAppPackageInfo(context, pkgName) != null
    }

    @JvmStatic
    fun delay(millis: Long) {
        // Blocks the calling thread; an interruption is logged and not rethrown, so the call just
        // ends early.
        try {
            LogWrapper.w(TAG, "Delay $millis ms.")
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            LogWrapper.e(TAG, "Sleep interrupted exception.", e)
        }
    }

    @JvmStatic
    fun getAppPackageInfo(context: Context, pkgName: String): PackageInfo? {
        // An empty name, a release below Tiramisu and an unknown package all yield null.
        if (TextUtils.isEmpty(pkgName)) {
            return null
        }
        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                null
            } else {
                context.packageManager.getPackageInfo(
                    pkgName, PackageManager.PackageInfoFlags.of(
                        131072L
                    )
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogWrapper.d(TAG, "Get package [$pkgName] failed.", e)
            null
        }
    }

    /**
     * 读取app的标签(meta-data)
     * @param context Context
     * @return Int
     */
    @JvmStatic
    fun getIntMetaData(context: Context, packageName: String, metaData: String): Int {
        // Yields 0 when the package is unknown, has no meta-data bundle, or lacks the key, so a
        // stored 0 can't be told apart from a missing value.
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )

            return appInfo.metaData?.getInt(metaData) ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            LogWrapper.e(TAG, "getMetaData exception.", e)
        }

        return 0
    }

    @JvmStatic
    @SuppressLint("WrongConstant")
    fun getUid(context: Context, pkgName: String): String {
        var uid = ""
        try {
            // Below Tiramisu, or for an unknown package, the result stays the empty string;
            // otherwise it is the numeric uid as text.
            uid = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                ""
            } else {
                context.packageManager.getApplicationInfo(
                    pkgName, PackageManager.ApplicationInfoFlags.of(
                        PackageManager.GET_META_DATA.toLong()
                    )
                ).uid.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogWrapper.e(TAG, "Get uid failed.", e)
        }
        return uid
    }

    @JvmStatic
    fun isPowerOn(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Reports the interactive state, not anything about the power supply.
        return powerManager.isInteractive
    }

    @JvmStatic
    fun isValidAppVersion(context: Context, sampleOnVersionCode: Long, packageName: String): Boolean {
        // A negative threshold is rejected outright.
        if (sampleOnVersionCode < 0) {
            return false
        }
        val info = getAppPackageInfo(context, packageName)
        if (info == null) {
            LogWrapper.d(TAG, "pls check the app [$packageName] is installed")
            return false
        }
        val versionCode = PackageInfoCompat.getLongVersionCode(info)
        // The installed version must be strictly newer: with a threshold of 100, version 100 fails
        // and 101 passes.
        if (versionCode <= sampleOnVersionCode) {
            LogWrapper.d(TAG, "[$packageName] version: $versionCode not support")
            return false
        }
        return true
    }
}
