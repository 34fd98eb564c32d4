/*
 * Suspending wrapper that pushes the CloudKit log report for the given context.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil

class PushReportTask(private val context: Context) {

    /** Pushes the CloudKit log report. */
    suspend fun run() {
        CloudKitLogUtil.pushReport(context)
    }
}
