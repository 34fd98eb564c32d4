/*
 * Supplies fixed log text for skipping HDR results when HDR presentation is unsupported.
 */
package com.oplus.aiunit.vision

object HdrPresentNotSupportedLog : () -> String {
    override fun invoke(): String {
        return "[handleHdrImageResult] skip , cause HDR present not supported"
    }
}
