/*
 * Supplies a fixed log message for an HDR result skipped while the toggle is disabled.
 */
package com.oplus.aiunit.vision

object HdrToggleDisabledLog : () -> String? {
    override fun invoke(): String? = "[handleHdrImageResult] skip , cause toggle state not enabled"
}
