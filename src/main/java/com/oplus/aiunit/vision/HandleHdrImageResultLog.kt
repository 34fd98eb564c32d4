/*
 * Supplies a fixed log message for skipping HDR results without a grayImageBinder.
 */
package com.oplus.aiunit.vision

internal object HandleHdrImageResultLog : Function0<String?> {
    override fun invoke(): String? {
        return "[handleHdrImageResult] skip , cause grayImageBinder is null"
    }
}
