/*
 * Runs a fixed decode pipeline for a still image over steps that subclasses supply. setDataSource
 * and configure store the source and codec info. decode checks the source, then calls
 * assembleOptions, decodeBonds, assembleSampleSize, decodeBitmap and resizeBitmap in that order
 * and wraps the result. stop closes the descriptor and clears the source, so decode after stop
 * returns an empty frame until a new source is set.
 */
package com.oplus.gallery.framework.editingability.codec.inter

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error

abstract class ImageDecoder(
    var mimetype: String,
    val longPhotoMinRatio: Float,
    val longPhotoMemoryLimit: Int,
    val photoMaxLength: Int,
) : IDecoder<DecoderSource, DecoderFrame> {
    open val tag: String = "ImageDecoder"

    companion object {
        private val defaultCodecInfo = CodecInfo()
    }

    /**
     * Starts as one default instance shared by every decoder until configure replaces it.
     */
    var codecInfo: CodecInfo = defaultCodecInfo

    /**
     * 输入的参数
     */
    var decoderSource: DecoderSource? = null
    override fun configure(info: CodecInfo) {
        codecInfo = info
        GLog.debug(tag) { "configure, codec info: $info" }
    }

    override fun setDataSource(source: DecoderSource) {
        this.decoderSource = source
    }

    abstract fun decodeBonds()

    /**
     * 配置解码的参数
     */
    abstract fun assembleOptions()

    /**
     * 计算采样率
     */
    abstract fun assembleSampleSize()

    /**
     * 解码方法
     */
    abstract fun decodeBitmap(needSample: Boolean = false): Bitmap?

    /**
     * resize bitmap
     */
    abstract fun resizeBitmap(bitmap: Bitmap): Bitmap?

    override fun start() {}

    override fun seekTo(position: Long) {
    }

    override fun reset() {}

    override fun stop() {
        decoderSource?.fd?.close()
        decoderSource = null
    }

    override fun release() {
    }

    override fun decode(): DecoderFrame {
        if (decoderSource == null) {
            GLog.error(tag) { "decode, decoder source is null" }
            return DecoderFrame()
        } else if (decoderSource?.fd == null && decoderSource?.filePath.isNullOrEmpty()) {
            GLog.error(tag) { "decode, decoder source has neither fd nor file path" }
            return DecoderFrame()
        }
        // 这里经过抽象类管理组织数据解码的整个过程
        assembleOptions()
        decodeBonds()
        assembleSampleSize()
        // 开启采样
        val sampleBitmap = decodeBitmap() ?: return DecoderFrame()
        GLog.debug(tag) { "decode, sample(w*h): " + sampleBitmap.width + " * " + sampleBitmap.height }
        // The frame's bitmap may be null if resizeBitmap returns null.
        val bitmap = resizeBitmap(sampleBitmap)
        GLog.debug(tag) { "decode, resize(w*h): " + bitmap?.width + " * " + bitmap?.height + " sample: " + sampleBitmap.isRecycled }
        return DecoderFrame(bitmap = bitmap)
    }

    /**
     * Returns the input when it already has the config; otherwise returns an immutable copy and
     * recycles the input, so callers must not use the input afterwards, and if the copy fails the
     * result is null.
     */
    fun ensureConfig(bitmap: Bitmap, config: Bitmap.Config): Bitmap? {
        if (bitmap.config == config) {
            return bitmap
        }

        val newBitmap = bitmap.copy(config, false)
        bitmap.recycle()
        return newBitmap
    }
}
