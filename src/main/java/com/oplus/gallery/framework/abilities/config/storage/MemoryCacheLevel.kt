/*
 * Chooses a memory cache level. A positive debug property wins; otherwise the level is derived
 * from total device memory.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils
import kotlin.math.floor

internal object MemoryCacheLevel : () -> Int {
    private const val BASE_RAM_BYTES = 6L * 1024 * 1024 * 1024
    private const val LEVEL_STEP_BYTES = 8L * 1024 * 1024 * 1024

    override fun invoke(): Int {
        // A debug value of zero or below falls through to the memory-based formula.
        return if (GProperty.DEBUG_BIG_CACHE_MODE_LEVEL > 0) {
            GProperty.DEBUG_BIG_CACHE_MODE_LEVEL
        } else {
            // One level for every 8 GB of total memory above 6 GB, never below 0.
            val totalMem = ActivityManagerUtils.getMemoryInfo().totalMem
            // Example: 16 GB total gives floor(10/8) = 1. 4 GB total gives floor(-0.25) = -1,
            // which is raised to 0.
            floor((totalMem - BASE_RAM_BYTES).toFloat() / LEVEL_STEP_BYTES).toInt().coerceAtLeast(0)
        }
    }
}
