/*
 * Lazily supplies a fixed log message for skipping HDR image results when the metadata is null.
 */
package com.oplus.aiunit.vision

object HdrImageResultSkipLog : () -> String {

    override fun invoke(): String {
        return "[handleHdrImageResult] skip , cause metaData is null"
    }
}
