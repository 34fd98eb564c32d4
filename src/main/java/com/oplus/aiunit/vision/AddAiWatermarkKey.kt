/*
 * Supplies the constant string key "addAiWatermark" each time it is invoked.
 */
package com.oplus.aiunit.vision

object AddAiWatermarkKey : () -> String? {

    override fun invoke(): String? {
        return "addAiWatermark"
    }
}
