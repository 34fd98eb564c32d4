/*
 * Supplies a fixed log message for when the first olive cache data is null.
 */
package com.oplus.aiunit.vision

object OliveBitmapNullLambda : () -> String? {
    override fun invoke(): String? = "getBitmapFromDisCacheForOlive,firstData is null"
}
