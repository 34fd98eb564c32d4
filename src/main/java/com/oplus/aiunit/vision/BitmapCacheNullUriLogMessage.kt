/*
 * Supplies a fixed, lazily read log message saying nothing is cached when the source URI is null.
 */
package com.oplus.aiunit.vision


object BitmapCacheNullUriLogMessage : Function0<String?> {
    override fun invoke(): String {
        return "[setupBitmapOperationCache] dataSourceUri is null. wont cache anything!"
    }
}
