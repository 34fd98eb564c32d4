/*
 * Supplies a fixed log message for a gain bitmap cache lookup that found no entry.
 */
package com.oplus.aiunit.vision

object GainBitmapCacheMissMessage : () -> String? {
    override fun invoke(): String? {
        return "[getGainBitmapCache], no cache hit"
    }
}
