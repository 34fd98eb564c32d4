package com.oplus.aiunit.vision

/**
 * Lazy log message for disk cache operations
 */
object DiskCacheLogMessage : () -> String? {
    /**
     * Fixed tag only, with no details about the cache lookup.
     */
    override fun invoke(): String =
        "[getLnSDrawableDataFromDiskCache]"
}
