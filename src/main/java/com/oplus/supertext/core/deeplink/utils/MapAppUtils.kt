/*
 * Picks between two map apps by their launch counts over the last day, opens one of them with a
 * geo query, checks whether any usage statistics can be read, and opens an app-store link.
 * getRecentMapApp reads usage stats and, through getLaunchCount, the launch count of each bucket.
 * Its true result favours the same package that openMapApp selects when preferGaode is true.
 * openMarket stands apart and prefers one of two store packages when either is installed.
 */
package com.oplus.supertext.core.deeplink.utils

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateUtils
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.checkInstalledApp
import java.lang.reflect.Field
import kotlin.math.max

object MapAppUtils {
    private const val TAG = "MapAppUtils"

    /**
     * Reads the private mLaunchCount field of UsageStats by reflection, and any reflection failure
     * is rethrown as a RuntimeException, which getRecentMapApp does not catch.
     */
    fun getLaunchCount(stats: UsageStats): Int {
        return try {
            val field: Field = stats.javaClass.getDeclaredField("mLaunchCount")
            field.getInt(stats)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e2: NoSuchFieldException) {
            throw RuntimeException(e2)
        }
    }

    fun getRecentMapApp(context: Context): Boolean {
        val usageStatsManager =  context.getSystemService(
            Context.USAGE_STATS_SERVICE
        ) as UsageStatsManager
        val endTime = System.currentTimeMillis()
        // Queries daily buckets covering the 24 hours before now, and the list can be null or
        // empty, for example when the app has no usage access, in which case both counts stay at
        // zero.
        val stats: List<UsageStats>? = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_DAILY, endTime - DateUtils.DAY_IN_MILLIS, endTime
        )
        var launchCountGaode = 0
        var launchCountBaidu = 0
        if (stats != null && stats.isNotEmpty()) {
            // If a package shows up in several buckets, the counts from each bucket are added
            // together.
            for (state in stats) {
                if ("com.autonavi.minimap" == state.packageName) {
                    launchCountGaode += getLaunchCount(
                         state
                    )
                }
                if ("com.baidu.BaiduMap" == state.packageName) {
                    launchCountBaidu += getLaunchCount(state)
                }
            }
        }
        LogUtils.d(
            "MapAppUtils",
            "getRecentMapApp: launchCountGaode= $launchCountGaode, launchCountBaidu= $launchCountBaidu"
        )
        // Ties favour Gaode: counts 0 and 0 give true, while Gaode 2 against Baidu 5 gives a max
        // of 5, which differs from 2, so the result is false.
        return max(launchCountGaode, launchCountBaidu) == launchCountGaode
    }

    fun getUsageStats(context: Context): Boolean {
        var usageStats: List<UsageStats>? = null
        val usageStatsManager = context.getSystemService(
            Context.USAGE_STATS_SERVICE
        ) as UsageStatsManager
        // Asks for every bucket since the epoch, so true only means the platform returned some
        // statistics.
        usageStats = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis()
        )
        if (usageStats == null || usageStats.isEmpty()) {
            return false
        }
        return true
    }

    fun openMapApp(context: Context, linkText: String, preferGaode: Boolean) {
        try {
            val mapIntent = Intent(Intent.ACTION_VIEW)
            // The link text goes into the geo query as given, and the package pin below decides
            // which app receives it.
            val scheme = "geo:,?q=$linkText"
            mapIntent.setData(Uri.parse(scheme))
            mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (preferGaode) {
                mapIntent.setPackage("com.autonavi.minimap")
            } else {
                mapIntent.setPackage("com.baidu.BaiduMap")
            }
            // If the chosen package isn't installed or can't handle the intent, startActivity
            // throws and the catch below only logs it.
            context.startActivity(mapIntent)
            LogUtils.i(TAG, "openMapApp success, pkg= " + mapIntent.getPackage() + ", scheme= " + scheme)
        } catch (e: Exception) {
            LogUtils.e(TAG, "openMapApp error, ${e.message}")
        }
    }

    fun openMarket(url: String, context: Context) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "openMarket: url isEmpty")
            return
        }
        LogUtils.i(TAG, "openMarket: url= $url")
        try {
            val withUrl = Intent(Intent.ACTION_VIEW)
            withUrl.setData(Uri.parse(url))
            withUrl.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            // The first installed store wins, and when neither is installed no package is set, so
            // any activity that handles the url may open it.
            if (checkInstalledApp(context, "com.oppo.market")) {
                LogUtils.d(TAG, "openMarket: use PKG_NAME_MARKET_OPPO")
                withUrl.setPackage("com.oppo.market")
            } else if (checkInstalledApp(context, "com.heytap.market")) {
                LogUtils.d(TAG, "openMarket: use PKG_NAME_MARKET_HEYTAP")
                withUrl.setPackage("com.heytap.market")
            }
            context.startActivity(withUrl)
        } catch (e: Exception) {
            LogUtils.e(TAG, "openMarket error, ${e.message}")
        }
    }
}
