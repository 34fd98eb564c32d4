/*
 * Holds the context, app code, statistic callback, logger and executor for reporting statistic
 * events, but onEvent only writes the event name and its key/value pairs to the debug log.
 */
package com.heytap.ipswitcher

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * description: 简单地封装了 onEvent 方法
 */
class StatHandler(
    val context: Context,
    val appCode: Int = HttpStatHelper.APP_CODE,
    val statisticCallback: StatisticCallback?,
    val logger: Logger?,
    val executor: Executor = Executors.newSingleThreadExecutor()
) {

    val packageName: String by lazy { context.packageName }

    val appVersionCode: Int by lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (throwable: Throwable) {
            // Any failure in the package lookup gives a version code of 0 instead of throwing.
            0
        }
    }

    fun onEvent(event: String, vararg keyValue: Pair<String, String>) {
        logger?.d("IPv6 StatHandler", "event $event,value ${keyValue.toMap()}")
    }
}
