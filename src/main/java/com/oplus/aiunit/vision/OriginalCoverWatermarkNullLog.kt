/*
 * Lazy log supplier with a fixed message for a null image pack.
 */
package com.oplus.aiunit.vision

internal object OriginalCoverWatermarkNullLog : Function0<String?> {
    override fun invoke(): String? {
        return "[createOriginalCoverWatermarkBean] imagePack is null"
    }
}
