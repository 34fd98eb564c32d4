/*
 * Builds a log message giving the drawable's base resource size and the time elapsed since
 * startTime.
 */
package com.oplus.aiunit.vision

import android.os.SystemClock
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSDrawableData

class CacheDrawableLog(
    private val drawable: LnSDrawableData,
    private val startTime: Long,
) : Function0<String?> {
    override fun invoke(): String {
        // The cost is in milliseconds only if startTime came from SystemClock.elapsedRealtime.
        return "[cacheLnsDrawableToDisk] size=${drawable.baseResSize} costTime=${(SystemClock.elapsedRealtime() - startTime)}ms"
    }
}
