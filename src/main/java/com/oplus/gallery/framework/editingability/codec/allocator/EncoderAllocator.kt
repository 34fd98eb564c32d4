/*
 * Hands out encoders the same way DecoderAllocator hands out decoders. It waits while the combined
 * encoder count for the image or video category is at its configured maximum, then picks hardware
 * or software, bumps that tally and calls creator. Returning a codec through release or reset goes
 * to the recycler and then notifies every blocked allocateWait caller.
 */
package com.oplus.gallery.framework.editingability.codec.allocator

import android.os.SystemClock
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.codec.CodecType
import java.io.IOException

/**
 * 编解码器编码器分配器
 */
class EncoderAllocator<T>(
    override val allocatingStrategy: AllocatingStrategy,
    private val creator: (type: CodecType, info: CodecInfo) -> T,
    private val recycler: (codec: T?, isRelease: Boolean) -> Unit
) : BaseAllocator<T>() {
    override val tag = "Codec#EncoderAllocator"

    /**
     * 分配编码器
     */
    @Throws(IOException::class)
    override fun allocate(codecInfo: CodecInfo): T {
        // Elapsed milliseconds since the start. The loop stops once this reaches 3000 or room
        // frees up, waking at least every 100 ms to recheck.
        var timeoutCount = 0
        val timeoutActiveMillis = 3000L
        val startTimeMillis = SystemClock.elapsedRealtime()
        while (timeoutCount < timeoutActiveMillis && allocatingStrategy.isEncoderExceededMaxConfig(codecInfo.mimetype)) {
            allocateWait(100)
            timeoutCount = (SystemClock.elapsedRealtime() - startTimeMillis).toInt()
        }
        // If the timeout passed while encoders were still used up, allocation fails with an
        // IOException instead of going over the limit.
        if (allocatingStrategy.isEncoderExceededMaxConfig(codecInfo.mimetype)) {
            throw IOException("Allocate failed by encoder use up!")
        }
        // A hardware encoder needs both the caller's preference and the strategy's approval;
        // software is the fallback. The tally is updated before the codec is created.
        val codec = if (codecInfo.isHardCodecPreferred && allocatingStrategy.shouldAllocateEncoder(codecInfo.mimetype, CodecType.HARDWARE)) {
            if (MimeTypeUtils.isImage(codecInfo.mimetype)) {
                allocatingStrategy.imageHardwareUsage.encoderCount++
            } else {
                allocatingStrategy.videoHardwareUsage.encoderCount++
            }
            creator(CodecType.HARDWARE, codecInfo)
        } else {
            if (MimeTypeUtils.isImage(codecInfo.mimetype)) {
                allocatingStrategy.imageSoftwareUsage.encoderCount++
            } else {
                allocatingStrategy.videoSoftwareUsage.encoderCount++
            }
            creator(CodecType.SOFTWARE, codecInfo)
        }
        return codec
    }

    /**
     * 释放编码器
     */
    override fun release(codec: T?) {
        // Passes true so the recycler can tell a full release apart from the reset path below.
        recycler(codec, true)
        allocateNotifyAll()
    }

    /**
     * 重置编码器
     */
    override fun reset(codec: T?) {
        recycler(codec, false)
        allocateNotifyAll()
    }
}
