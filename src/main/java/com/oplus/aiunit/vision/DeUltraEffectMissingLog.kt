/*
 * Supplies a fixed log message for a de-ultra effect bitmap missing from cache.
 */
package com.oplus.aiunit.vision

object DeUltraEffectMissingLog : () -> String? {
    override fun invoke(): String? {
        return "[decideMainAndSubImageData] deUltraEffectBitmap not exist in cache. sth wrong may occur during saving."
    }
}
