/*
 * Fixed log text for skipping an HDR image result without extras.
 */
package com.oplus.aiunit.vision

object HdrImageSkipLogMessage : () -> String? {

    override fun invoke(): String? =
        "[handleHdrImageResult] skip , cause extras is null"

}
