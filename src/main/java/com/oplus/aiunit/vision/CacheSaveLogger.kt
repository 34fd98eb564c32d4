/*
 * Builds a cache-save log line from the result, then lets BitmapSizeAppender.formatTimedText
 * finish it from start with an "ms" unit.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.caching.CacheResult

class CacheSaveLogger(val result: CacheResult, val start: Long) : () -> String? {

    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("<saveBitmapToCache> result=").append(result).append(", consume=")
        return BitmapSizeAppender.formatTimedText(start, builder, "ms")
    }
}
