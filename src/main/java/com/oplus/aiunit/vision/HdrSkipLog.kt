/*
 * Fixed log message for skipping an HDR image result because the feature is unsupported.
 */
package com.oplus.aiunit.vision

object HdrSkipLog : () -> String? {
    override fun invoke(): String? = "[handleHdrImageResult] skip , cause feature not supported"
}
