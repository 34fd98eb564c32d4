/*
 * Throttles a request by keeping two values in shared preferences: the time of the last request
 * under timeKey and, optionally, the app version under apkVersionKey. isRequestAllowed only reads
 * these values. It allows the request once more than timeInterval has passed since the stored
 * time, or at once when version checking is on and the installed version differs from the stored
 * one. updateRequestInfo writes both values back, so the answer changes only when it (or other
 * code writing the same keys) stores new values.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * @param checkApkVersion: true 则会判断当前版本是否变过，如果变了，则不限流
 */
class CommonNetworkTrafficStrategy(
    private val context: Context,
    private val timeKey: String,
    private val timeInterval: Long = DEFAULT_INTERVAL,
    private val checkApkVersion: Boolean = false,
    private val apkVersionKey: String = ""
) : TrafficStrategy {

    companion object {
        const val QUICK_INTERVAL = 230400000L

        const val DEFAULT_INTERVAL = 259200000L

        private const val TAG = "NetworkRequestTrafficStrategy"

        /**
         * Because this sits in the companion and is lazy, it is read once per process and shared
         * by all instances.
         */
        private val appVersionCode by lazy { AppVersionUtils.getVersionCode(ContextGetter.context) }
    }

    override fun getLogTag(): String = TAG

    override fun isRequestAllowed(): Boolean {
        // 先比较版本
        if (checkApkVersion) {
            // -1 marks a version that was never stored. The first check with nothing stored
            // therefore counts as an update, unless the version code is itself -1.
            val spVersionCode = SPUtils.getLong(context, null, apkVersionKey, -1L)
            val isApkUpdate = appVersionCode != spVersionCode
            GLog.d(tag = TAG) {
                "isRequestAllowed, result=$isApkUpdate, appVersionCode=${appVersionCode}, " +
                        "spVersionCode=${spVersionCode}"
            }
            // A changed version skips the time check entirely. The stored version is refreshed
            // only by updateRequestInfo, so this keeps returning true until that runs.
            if (isApkUpdate) return true
        }

        val lastTime = SPUtils.getLong(context, null, timeKey, -1L)
        // The difference is in milliseconds, so timeInterval is too, and an exactly equal
        // difference is not enough. Example: with nothing stored, lastTime is -1, so the
        // difference is the current time plus one, which exceeds the interval and allows the
        // request.
        val result = (System.currentTimeMillis() - lastTime) > timeInterval
        GLog.d(tag = TAG) {
            "isRequestAllow, result=$result, timeKey=$timeKey, " +
                    "lastTime=${TimeUtils.getFormatDateTime(lastTime)}, timeInterval=${timeInterval / 3600000}"
        }
        return result
    }

    override fun updateRequestInfo(newTime: Long) {
        if (checkApkVersion) {
            // Storing the current version here is what stops isRequestAllowed from treating every
            // later call as an app update.
            SPUtils.setLong(context, null, apkVersionKey, appVersionCode)
        }
        // newTime is later subtracted from System.currentTimeMillis. A value from another clock or
        // unit would therefore skew the interval check.
        SPUtils.setLong(context, null, timeKey, newTime)
        GLog.d(tag = TAG) {
            "updateRequestInfo, timeKey=$timeKey, newTime=${TimeUtils.getFormatDateTime(newTime)}, " +
                    "apkVersionKey=$apkVersionKey, version=${appVersionCode}"
        }
    }
}
