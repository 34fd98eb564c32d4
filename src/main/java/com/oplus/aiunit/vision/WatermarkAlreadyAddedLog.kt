/*
 * Supplies a fixed log message for when a watermark has already been added.
 */
package com.oplus.aiunit.vision

object WatermarkAlreadyAddedLog : () -> String? {
    override fun invoke(): String? = "[addWatermarkIfNeed]has added watermark,no need deal again"
}
