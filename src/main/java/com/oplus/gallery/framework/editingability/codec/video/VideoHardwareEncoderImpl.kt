/*
 * Supplies the hardware-typed implementation of the IEncoder contract, which takes an InputStream
 * and produces EncoderFrame values. It reports CodecType.HARDWARE so callers can tell it from the
 * software encoder.
 */
package com.oplus.gallery.framework.editingability.codec.video

import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.codec.CodecType
import com.oplus.gallery.framework.editingability.codec.inter.EncoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.IEncoder
import java.io.InputStream

internal class VideoHardwareEncoderImpl(
    mimeType: String,
) : IEncoder<InputStream, EncoderFrame> {

    override fun configure(info: CodecInfo) {
    }

    override fun getCodecType(): CodecType = CodecType.HARDWARE

    override fun start() {}

    override fun stop() {}

    /**
     * Returns a fresh EncoderFrame on every call.
     */
    override fun encode(input: InputStream): EncoderFrame {
        return EncoderFrame()
    }

    override fun reset() {}

    override fun release() {}
}
