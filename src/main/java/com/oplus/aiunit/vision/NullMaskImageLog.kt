/*
 * Supplies a fixed log message for skipping a mask update with a null image.
 */
package com.oplus.aiunit.vision

object NullMaskImageLog : () -> String? {
    override fun invoke(): String? {
        return "[updateMask], ignore for mask image is null."
    }
}
