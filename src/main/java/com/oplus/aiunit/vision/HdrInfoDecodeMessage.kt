/*
 * Supplies a fixed log text asking for HDR information to decode.
 */
package com.oplus.aiunit.vision

internal object HdrInfoDecodeMessage : () -> String? {

    override fun invoke(): String = "[IAvSink.Frame.asHdr] Provide hdr information to be decoded"
}
