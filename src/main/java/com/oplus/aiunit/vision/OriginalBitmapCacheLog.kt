/*
 * Builds, on demand, a fixed log message for a valid cached cover that skips the download.
 */
package com.oplus.aiunit.vision

object OriginalBitmapCacheLog: () -> String {
    override fun invoke(): String {
        return "[initOriginalBitmap] cached original cover item is valid, will ignore download."
    }
}
