/*
 * Supplies a constant log message for a skipped cover update.
 */
package com.oplus.aiunit.vision

object CoverUpdateSkipLogger : Function0<String> {
    override fun invoke(): String {
        return "[notifyUpdateCover] slidingTime equal coverTime, no need to update cover"
    }
}
