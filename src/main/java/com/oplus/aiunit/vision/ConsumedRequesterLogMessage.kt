/*
 * Supplies fixed log text noting that the thumbnail load requester was set to null because it was
 * consumed.
 */
package com.oplus.aiunit.vision

object ConsumedRequesterLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[updateSpecialThumbnailLoadRequesterIfNeeded] update requester to null, " +
            "indicates that it has been consumed"
    }
}
