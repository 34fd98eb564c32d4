/*
 * Lazily formats the disk-cache read result together with the cost since startTime, with an ms
 * suffix, so the string is built only when debug logging runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.caching.CacheResult

private class LnSDiskCacheLog(val result: CacheResult, val startTime: Long) : () -> String? {
    override fun invoke(): String? =
        appendTimedText(startTime, newLogBuilder("[getLnSDrawableDataFromDiskCache] ").append("getData result=").append(result)
            .append(" costTime="), "ms").toString()
}
