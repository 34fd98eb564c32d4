/*
 * Pulls a single frame out of one asset through a decoder taken from the codec manager, and
 * exposes the asset's metadata. start() has to run before getVideoFrame or the map form of
 * getMetadata. It creates the runtime context only for image assets, so for any other asset those
 * calls report not-started. getVideoFrame reuses the decoder cached in that context, or looks one
 * up and caches it. It then opens the source read-only and runs configure, setDataSource, start,
 * decode and stop before closing the descriptor. stop() hands the cached decoder back to the codec
 * manager. The idle flag is only written by FrameProviderManager, to mark pooled instances as free
 * or in use.
 */
package com.oplus.gallery.framework.editingability.asset

import android.app.Application
import android.graphics.BitmapFactory

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.editingability.codec.AvCodecManager
import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.codec.inter.DecoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.DecoderSource
import com.oplus.gallery.framework.editingability.codec.inter.EncoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.IDecoder
import com.oplus.gallery.framework.editingability.codec.inter.IEncoder
import com.oplus.gallery.framework.editingability.util.error

import java.io.InputStream

/**
 * @property isImage 判断资源是否为图片格式
 * @property runtimeContext 编解码器运行时上下文，包含音视频字幕多轨道的编解码器与编解码状态
 */
class FrameProvider(
        private val application: Application,
        private val asset: AvAsset,
        private val codecManager: AvCodecManager) {
    /**
     * Evaluated once from the asset's mime type. It decides both whether start() creates a context
     * and whether an image or a video decoder is looked up.
     */
    private val isImage by lazy { MimeTypeUtils.isImage(asset.mimeType) }
    /**
     * True means FrameProviderManager may hand this instance out again or evict it; nothing in
     * this class reads it.
     */
    internal var idle = true

    companion object {
        private const val LOG_TAG = "FrameProvider"
    }

    /**
     * 编解码器运行时上下文，设计用于维护资源的多轨道编辑能力，内部状态为可空形式表示有能力响应对应轨道的读写，为空表示无法处理对应轨道
     */
    private data class CodecRuntimeContext(
        var audioEncoder: IEncoder<InputStream, EncoderFrame>? = null,
        var audioDecoder: IDecoder<DecoderSource, DecoderFrame>? = null,
        var videoEncoder: IEncoder<InputStream, EncoderFrame>? = null,
        var videoDecoder: IDecoder<DecoderSource, DecoderFrame>? = null,
        var subtitleEncoder: IEncoder<InputStream, EncoderFrame>? = null,
        var subtitleDecoder: IDecoder<DecoderSource, DecoderFrame>? = null,
    )

    /**
     * Null until start() succeeds on an image asset, and null again after stop().
     */
    private var runtimeContext: CodecRuntimeContext? = null

    /**
     * Copied into a CodecInfo together with the asset's mime type on every frame request.
     */
    data class FrameGetOptions(
            val isHighQuality: Boolean,
            val bitmapOps: BitmapFactory.Options?,
            val width: Int,
            val height: Int
    )
    enum class DecodeResult { ERROR_NOT_START_YET, ERROR_ASSET_INACCESSIBLE, ERROR_NO_MATCHED_DEMUXER, ERROR_DECODE_ERROR, OK }

    /**
     * 从多媒体资源中抽帧
     *
     * @param options 抽帧的参数，包含是否高质量模式，图片编码解码的参数，类型为BitmapFactory.Options?，填空时不关心格式，宽度与高度，
     *                表示抽帧图像缩放的目标尺寸
     * @return 包含抽帧结果与DecodeResult类型的枚举值，表示抽帧错误则返回null
     */
    fun getVideoFrame(options: FrameGetOptions): Pair<DecodeResult, DecoderFrame?>{
        // Copied into a local so the null check stays valid for the rest of the call even though
        // the property is mutable.
        val runtime = runtimeContext
        if (runtime == null) {
            GLog.error(LOG_TAG) {"getVideoFrame, not start yet, should call start() before getVideoFrame()"}
            return DecodeResult.ERROR_NOT_START_YET to null
        }
        val codecInfo = CodecInfo(
            mimetype = asset.mimeType,
            bitmapOps = options.bitmapOps,
            isHighQuality = options.isHighQuality,
            width = options.width,
            height = options.height)
        // A cached decoder is reset and reused, so the lookup only runs on the first call after
        // start(). A lookup that throws is logged and treated as null, and whatever comes out,
        // null included, is stored back into the context.
        val decoder = (runtime.videoDecoder?.also { it.reset() } ?: if (isImage) {
            try {
                codecManager.findImageDecoder(codecInfo)
            } catch (t: Throwable) {
                GLog.error(LOG_TAG) {"getVideoFrame, find image decoder failed, $t"}
                null
            }
        } else {
            try {
                codecManager.findVideoDecoder(codecInfo)
            } catch (t: Throwable) {
                GLog.error(LOG_TAG) {"getVideoFrame, find video decoder failed, $t"}
                null
            }
        }).also {
            runtime.videoDecoder = it
        }
        // Both a failed lookup and a lookup that found nothing end up here as
        // ERROR_NO_MATCHED_DEMUXER.
        if (decoder == null) {
            GLog.error(LOG_TAG) {"getVideoFrame, no matched decoder found for asset of data source ${asset.source}"}
            return DecodeResult.ERROR_NO_MATCHED_DEMUXER to null
        }
        // A thrown error and a null descriptor both lead to ERROR_ASSET_INACCESSIBLE. In that case
        // the decoder stays cached but is never configured.
        val fd = try {
            application.contentResolver.openFileDescriptor(asset.source,"r")
        } catch (t: Throwable) {
            GLog.error(LOG_TAG) {"getVideoFrame, open asset failed, $t"}
            null
        }
        if (fd == null) {
            GLog.error(LOG_TAG) {"getVideoFrame, not start yet, should not access source ${asset.source}"}
            return DecodeResult.ERROR_ASSET_INACCESSIBLE to null
        }
        val decoderSource = DecoderSource(fd, null)
        var decodeResult = DecodeResult.OK
        var decodeFrame: DecoderFrame? = null
        // Every Throwable in this sequence becomes ERROR_DECODE_ERROR without logging. If decode()
        // succeeded and only stop() threw, the returned frame is non-null alongside the error
        // result.
        try {
            decoder.configure(codecInfo)
            decoder.setDataSource(decoderSource)
            decoder.start()
            decodeFrame = decoder.decode()
            decoder.stop()
        } catch (t: Throwable) {
            decodeResult = DecodeResult.ERROR_DECODE_ERROR
        }
        // Reached on every path after the descriptor opened, because all failures inside the try
        // are caught.
        fd.close()
        return decodeResult to decodeFrame
    }

    /**
     * 开始响应编辑动作，仅支持图片资源
     *
     */
    fun start() {
        // For non-image assets the context is left untouched, so it stays null unless start()
        // succeeded before.
        if (!isImage) {
            GLog.error(LOG_TAG) {"start, Only support image!"}
            return
        }
        runtimeContext = CodecRuntimeContext()
    }

    /**
     * 不再响应编辑动作
     *
     */
    fun stop() {
        runtimeContext?.apply {
            // Only the video decoder slot is ever filled in this class, so it is the only one
            // recycled.
            videoDecoder?.let { codecManager.recycle(it); videoDecoder = null }
        }
        runtimeContext = null
    }

    /**
     * Reads metadata directly and works whether or not start() has been called.
     */
    fun getMetadata(type: IAvAssetMetadata.MetadataType, key: String) = asset.metadataAccessor.getMetadata(type, key)

    /**
     * Returns null before start(); otherwise it passes the whole request to the asset's metadata
     * accessor.
     */
    fun getMetadata(keys: Map<IAvAssetMetadata.MetadataType, List<String>>): Map<String, Any?>? {
        if (runtimeContext == null) {
            GLog.error(LOG_TAG) {"getMetadata, not start yet, should call start() before getVideoFrame()"}
            return null
        }
        return asset.metadataAccessor.getMetadata(keys)
    }

    fun setEncodeFrame(encoderFrame: EncoderFrame) {
    }
}
