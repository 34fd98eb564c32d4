/*
 * Supplies a log line for building the memory cache. The threshold 0.1 is fixed text, not a
 * computed value.
 */
package com.oplus.aiunit.vision

class XqipCacheLogMessage(private val isCacheBlockReady: Boolean, private val dataBlockCount: Int, private val cacheBlockCount: Int) : () -> String? {
    override fun invoke(): String = "buildXqipMemCache: isCacheBlockReady=" + isCacheBlockReady + ", dataBlockCount=" + dataBlockCount + ", cacheBlockCount=" + cacheBlockCount + ", threshold=0.1"
}
