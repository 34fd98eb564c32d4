/*
 * Lazily formats a log line holding the throwable from a cache key load.
 */
package com.oplus.aiunit.vision

class XqipCacheKeyErrorLog(private val exception: Throwable) : () -> String? {
    override fun invoke(): String? {
        return "loadXqipItemCacheKey exception=$exception"
    }
}
