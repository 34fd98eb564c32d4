/*
 * Hands out image and video decoders and encoders from four separate pools and takes them back
 * afterwards. Each pool is a CodecPool built on first access. Its allocator shares one
 * AllocatingStrategy made from the CodecConfig and builds a hardware or software implementation
 * for the requested CodecType and MIME type. Callers get a codec with a find method, return it
 * through recycle, and call destroy when the manager is no longer needed. Each allocator's element
 * callback releases a codec when its flag is set and otherwise only resets it.
 */
package com.oplus.gallery.framework.editingability.codec

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.codec.allocator.AllocatingStrategy
import com.oplus.gallery.framework.editingability.codec.allocator.DecoderAllocator
import com.oplus.gallery.framework.editingability.codec.allocator.EncoderAllocator
import com.oplus.gallery.framework.editingability.codec.image.ImageHardwareDecoderImpl
import com.oplus.gallery.framework.editingability.codec.image.ImageHardwareEncoderImpl
import com.oplus.gallery.framework.editingability.codec.image.ImageSoftwareDecoderImpl
import com.oplus.gallery.framework.editingability.codec.image.ImageSoftwareEncoderImpl
import com.oplus.gallery.framework.editingability.codec.inter.DecoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.DecoderSource
import com.oplus.gallery.framework.editingability.codec.inter.EncoderFrame
import com.oplus.gallery.framework.editingability.codec.inter.IDecoder
import com.oplus.gallery.framework.editingability.codec.inter.IEncoder
import com.oplus.gallery.framework.editingability.codec.video.VideoHardwareDecoderImpl
import com.oplus.gallery.framework.editingability.codec.video.VideoHardwareEncoderImpl
import com.oplus.gallery.framework.editingability.codec.video.VideoSoftwareDecoderImpl
import com.oplus.gallery.framework.editingability.codec.video.VideoSoftwareEncoderImpl
import com.oplus.gallery.framework.editingability.util.debug
import java.io.IOException
import java.io.InputStream

@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
@WorkerThread
class AvCodecManager(codecConfig: CodecConfig) {

    /**
     * One strategy instance is shared by all four allocators, so whatever it decides from
     * codecConfig is applied to every pool alike.
     */
    private val allocatingStrategy: AllocatingStrategy = AllocatingStrategy(codecConfig)

    /*
     * ImageDecoderPool
     */
    private val imageDecoderPool: CodecPool<IDecoder<DecoderSource, DecoderFrame>> by lazy {
        // Built lazily, so no image decoder pool exists until findImageDecoder, recycle or destroy
        // first touches this property.
        CodecPool(
            "ImageDecoderPool",
            DecoderAllocator<IDecoder<DecoderSource, DecoderFrame>>(
                allocatingStrategy,
                { expectedCodecType, codecInfo ->
                    GLog.debug(TAG) {
                        "ImageDecoderPool " +
                            "expectedCodecType:$expectedCodecType " +
                            "codecInfo:$codecInfo"
                    }
                    // The codec type comes from the allocator, not the caller; the when has no
                    // else branch, so it must list every CodecType value.
                    when (expectedCodecType) {
                        // Only image decoders receive the long-photo ratio, memory limit and max
                        // length from the config, and hardware and software variants get the same
                        // values.
                        CodecType.HARDWARE -> ImageHardwareDecoderImpl(
                            codecInfo.mimetype,
                            codecConfig.longPhotoMinRatio,
                            codecConfig.longPhotoMemoryLimit,
                            codecConfig.photoMaxLength,
                        )
                        CodecType.SOFTWARE -> ImageSoftwareDecoderImpl(
                            codecInfo.mimetype,
                            codecConfig.longPhotoMinRatio,
                            codecConfig.longPhotoMemoryLimit,
                            codecConfig.photoMaxLength,
                        )
                    }
                },
                { element, release ->
                    if (release) {
                        // When release is true the codec is freed rather than kept; a null element
                        // makes this a no-op.
                        element?.release()
                    } else {
                        // Otherwise the codec is only reset, not released, so the pool can keep it
                        // for a later acquire.
                        element?.reset()
                    }
                }
            )
        )
    }

    /*
     * VideoDecoderPool
     */
    private val videoDecoderPool: CodecPool<IDecoder<DecoderSource, DecoderFrame>> by lazy {
        // Same layout as the image decoder pool, but video decoders are built from the MIME type
        // alone.
        CodecPool(
            "VideoDecoderPool",
            DecoderAllocator<IDecoder<DecoderSource, DecoderFrame>>(
                allocatingStrategy,
                { expectedCodecType, codecInfo ->
                    when (expectedCodecType) {
                        CodecType.HARDWARE -> VideoHardwareDecoderImpl(codecInfo.mimetype)
                        CodecType.SOFTWARE -> VideoSoftwareDecoderImpl(codecInfo.mimetype)
                    }
                },
                { element, release ->
                    if (release) {
                        element?.release()
                    } else {
                        element?.reset()
                    }
                }
            )
        )
    }

    /*
     * ImageEncoderPool
     */
    private val imageEncoderPool: CodecPool<IEncoder<InputStream, EncoderFrame>> by lazy {
        // Encoder pools use EncoderAllocator with InputStream input and EncoderFrame output, and
        // handle release and reset the same way as the decoder pools.
        CodecPool(
            "ImageEncoderPool",
            EncoderAllocator(
                allocatingStrategy,
                { expectedCodecType, codecInfo ->
                    when (expectedCodecType) {
                        CodecType.HARDWARE -> ImageHardwareEncoderImpl(codecInfo.mimetype)
                        CodecType.SOFTWARE -> ImageSoftwareEncoderImpl(codecInfo.mimetype)
                    }
                },
                { element, release ->
                    if (release) {
                        element?.release()
                    } else {
                        element?.reset()
                    }
                }
            )
        )
    }

    /*
     * VideoEncoderPool
     */
    private val videoEncoderPool: CodecPool<IEncoder<InputStream, EncoderFrame>> by lazy {
        CodecPool(
            "VideoEncoderPool",
            EncoderAllocator(
                allocatingStrategy,
                { expectedCodecType, codecInfo ->
                    when (expectedCodecType) {
                        CodecType.HARDWARE -> VideoHardwareEncoderImpl(codecInfo.mimetype)
                        CodecType.SOFTWARE -> VideoSoftwareEncoderImpl(codecInfo.mimetype)
                    }
                },
                { element, release ->
                    if (release) {
                        element?.release()
                    } else {
                        element?.reset()
                    }
                }
            )
        )
    }

    /**
     * Destroys all four pools; because they are lazy, a pool that was never used is created here
     * just to be destroyed.
     */
    fun destroy() {
        imageEncoderPool.destroy()
        imageDecoderPool.destroy()
        videoEncoderPool.destroy()
        videoDecoderPool.destroy()
    }

    /**
     * Returns whatever imageDecoderPool.acquire gives for info; an IOException from acquiring
     * reaches the caller.
     */
    @Throws(IOException::class)
    fun findImageDecoder(info: CodecInfo) = imageDecoderPool.acquire(info)

    @Throws(IOException::class)
    fun findImageEncoder(info: CodecInfo) = imageEncoderPool.acquire(info)

    @Throws(IOException::class)
    fun findVideoDecoder(info: CodecInfo) = videoDecoderPool.acquire(info)

    /**
     * Only this finder states its nullable return type; the other three take theirs from acquire.
     */
    @Throws(IOException::class)
    fun findVideoEncoder(info: CodecInfo): IEncoder<InputStream, EncoderFrame>? =
        videoEncoderPool.acquire(info)

    /**
     * A decoder of this type could come from either decoder pool, so it is passed to both; a null
     * decoder is ignored.
     */
    fun recycle(decoder: IDecoder<DecoderSource, DecoderFrame>?) {
        if (decoder != null) {
            imageDecoderPool.recycle(decoder)
            videoDecoderPool.recycle(decoder)
        }
    }

    /**
     * Same as the decoder overload, for encoders from the image or video encoder pool.
     */
    fun recycle(encoder: IEncoder<InputStream, EncoderFrame>?) {
        if (encoder != null) {
            imageEncoderPool.recycle(encoder)
            videoEncoderPool.recycle(encoder)
        }
    }

    /**
     * Tag for this class's debug logging, used by the image decoder creation log.
     */
    companion object {
        private const val TAG = "Codec#AvCodecManager"
    }
}
