/*
 * Supplies a fixed log message for when getting the focal length falls back to a fake value.
 */
package com.oplus.aiunit.vision

object FocalLengthFallbackLog : () -> String? {
    override fun invoke(): String? {
        return "getFocalLenIfNeed. retFakeFocal"
    }
}
