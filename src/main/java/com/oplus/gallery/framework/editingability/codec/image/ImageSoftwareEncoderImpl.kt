/*
 * Fills the software slot of the encoder interface with lifecycle calls that hold no state and do
 * nothing, so they may be called in any order or repeatedly; the stream passed to encode is never
 * read.
 */
package com.oplus.gallery.framework.editingability.codec.image

import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.codec.CodecType
import com.oplus.gallery.framework.editingability.codec.inter.EncoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.IEncoder
import java.io.InputStream

/**
 * 软件图片编码器，encode 返回空的编码帧
 */
internal class ImageSoftwareEncoderImpl(mimetype: String)
    : IEncoder<InputStream, EncoderFrame> {
    override fun getCodecType(): CodecType = CodecType.SOFTWARE

    override fun encode(input: InputStream): EncoderFrame {
        return EncoderFrame()
    }

    override fun configure(info: CodecInfo) {}

    override fun start() {}

    override fun stop() {}

    override fun reset() {}

    override fun release() {}
}
