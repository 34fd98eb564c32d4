/*
 * Supplies a fixed log message reporting that the decoder source is invalid.
 */
package com.oplus.aiunit.vision

object DecoderSourceInvalidLog : () -> String? {
    override fun invoke(): String? {
        return "isSourceValid, decoderSource is invalid!"
    }
}
