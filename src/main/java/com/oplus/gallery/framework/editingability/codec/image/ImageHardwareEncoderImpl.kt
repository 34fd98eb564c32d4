/*
 * Implements IEncoder from InputStream to EncoderFrame with the hardware codec type; configure,
 * start, stop, reset and release keep no state and do nothing.
 */
package com.oplus.gallery.framework.editingability.codec.image

import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.codec.CodecType
import com.oplus.gallery.framework.editingability.codec.inter.EncoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.IEncoder
import java.io.InputStream

class ImageHardwareEncoderImpl(
    mimeType: String
) : IEncoder<InputStream, EncoderFrame> {

    override fun getCodecType(): CodecType = CodecType.HARDWARE

    override fun configure(info: CodecInfo) {
    }

    override fun start() {
    }

    override fun stop() {
    }

    /**
     * Ignores the input stream and returns a newly constructed EncoderFrame on each call.
     */
    override fun encode(input: InputStream): EncoderFrame {
        return EncoderFrame()
    }

    override fun reset() {
    }

    override fun release() {
    }
}
