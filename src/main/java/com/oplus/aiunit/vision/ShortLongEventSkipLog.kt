/*
 * Fixed log text for skipping touch handling while the photo slot is scaled.
 */
package com.oplus.aiunit.vision

object ShortLongEventSkipLog : () -> String? {
    override fun invoke(): String = "[processShortLongEvent] isPhotoSlotScaled=true exit touch handle"
}
