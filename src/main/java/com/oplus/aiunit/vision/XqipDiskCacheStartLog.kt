/*
 * Supplies the fixed log text marking the start of buildXqipDiskCache.
 */
package com.oplus.aiunit.vision

object XqipDiskCacheStartLog : () -> String? {
    override fun invoke(): String? = "buildXqipDiskCache start."
}
