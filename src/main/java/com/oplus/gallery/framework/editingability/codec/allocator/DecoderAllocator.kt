/*
 * Hands out decoders for a CodecInfo. While the strategy reports the image or video decoder total
 * at its maximum, it blocks. It then chooses hardware or software, raises the matching counter and
 * builds the codec through creator. Release and reset pass the codec to the recycler and then wake
 * threads blocked in allocateWait, which recheck the limit.
 */
package com.oplus.gallery.framework.editingability.codec.allocator

import android.os.SystemClock
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.editingability.codec.CodecInfo
import com.oplus.gallery.framework.editingability.codec.CodecType
import java.io.IOException

/**
 * 编解码器解码器分配器
 */
class DecoderAllocator<T>(
    override val allocatingStrategy: AllocatingStrategy,
    private val creator: (type: CodecType, info: CodecInfo) -> T,
    private val recycler: (codec: T?, isRelease: Boolean) -> Unit
) : BaseAllocator<T>() {
    override val tag = "Codec#DecoderAllocator"

    /**
     * 分配解码器
     */
    @Throws(IOException::class)
    override fun allocate(codecInfo: CodecInfo): T {
        // Polls in waits of at most 100 ms until the decoder total drops below the maximum or
        // about 3000 ms have elapsed. A release or reset on another thread can wake the wait
        // early.
        var timeoutCount = 0
        val timeoutActiveMillis = 3000L
        val startTimeMillis = SystemClock.elapsedRealtime()
        while (timeoutCount < timeoutActiveMillis && allocatingStrategy.isDecoderExceededMaxConfig(codecInfo.mimetype)) {
            allocateWait(100)
            timeoutCount = (SystemClock.elapsedRealtime() - startTimeMillis).toInt()
        }
        // Checked again because the loop can also end by timeout with the limit still reached.
        if (allocatingStrategy.isDecoderExceededMaxConfig(codecInfo.mimetype)) {
            throw IOException("Allocate failed by decoder use up!")
        }
        // Hardware is used only when the CodecInfo prefers it and the strategy permits it;
        // otherwise software is used. The counter is raised before creator runs.
        val codec = if (codecInfo.isHardCodecPreferred && allocatingStrategy.shouldAllocateDecoder(codecInfo.mimetype, CodecType.HARDWARE)) {
            if (MimeTypeUtils.isImage(codecInfo.mimetype)) {
                allocatingStrategy.imageHardwareUsage.decoderCount++
            } else {
                allocatingStrategy.videoHardwareUsage.decoderCount++
            }
            creator(CodecType.HARDWARE, codecInfo)
        } else {
            if (MimeTypeUtils.isImage(codecInfo.mimetype)) {
                allocatingStrategy.imageSoftwareUsage.decoderCount++
            } else {
                allocatingStrategy.videoSoftwareUsage.decoderCount++
            }
            creator(CodecType.SOFTWARE, codecInfo)
        }
        return codec
    }

    /**
     * 释放解码器
     */
    override fun release(codec: T?) {
        // isRelease is true here and false in reset; both then wake any waiting allocators.
        recycler(codec, true)
        allocateNotifyAll()
    }

    /**
     * 重置解码器
     */
    override fun reset(codec: T?) {
        recycler(codec, false)
        allocateNotifyAll()
    }
}
