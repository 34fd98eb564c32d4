/*
 * Formats restore progress, setting the restored count against the map size and adding the elapsed
 * time.
 */
package com.oplus.aiunit.vision

import android.os.SystemClock
import kotlin.jvm.internal.Ref

class RestoreDataLog(
    private val restoreCount: Ref.IntRef,
    private val filePathToOriginalPathMap: Map<String, String>,
    private val startTime: Long,
) : Function0<String?> {
    override fun invoke(): String {
        // restoreCount is a shared mutable reference, so its value is read when the message is
        // built.
        return "restoreDataInBD, restoreCount = ${restoreCount.element}, expect count = ${filePathToOriginalPathMap.size}  cost = ${SystemClock.elapsedRealtime() - startTime}"
    }
}
