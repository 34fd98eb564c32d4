/*
 * Supplies the hardware-typed implementation of the IDecoder contract, which reads a DecoderSource
 * and produces DecoderFrame values. It reports CodecType.HARDWARE, which tells it apart from the
 * software decoder of the same shape.
 */
package com.oplus.gallery.framework.editingability.codec.video

import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.codec.CodecType
import com.oplus.gallery.framework.editingability.codec.inter.DecoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.DecoderSource
import com.oplus.gallery.framework.editingability.codec.inter.IDecoder

internal class VideoHardwareDecoderImpl(
    mimeType: String,
) : IDecoder<DecoderSource, DecoderFrame> {

    override fun configure(info: CodecInfo) {
    }

    /**
     * Fixed value, independent of configure or the data source.
     */
    override fun getCodecType(): CodecType = CodecType.HARDWARE

    override fun setDataSource(source: DecoderSource) {
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun seekTo(position: Long) {
    }

    /**
     * Returns a new DecoderFrame on every call, so no frame object is shared between calls.
     */
    override fun decode(): DecoderFrame {
        return DecoderFrame()
    }

    override fun reset() {
    }

    override fun release() {
    }
}
