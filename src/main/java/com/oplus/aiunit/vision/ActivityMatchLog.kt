/*
 * Builds, on demand, a log message with the package and class name of a matched destination
 * activity.
 */
package com.oplus.aiunit.vision

import android.content.pm.ActivityInfo

internal class ActivityMatchLog(private val destActivityInfo: ActivityInfo) : () -> String {
    override fun invoke(): String {
        return StringBuilder("contain:").append(" pkg=").append(destActivityInfo.packageName)
            .append(" name=").append(destActivityInfo.name).toString()
    }
}
