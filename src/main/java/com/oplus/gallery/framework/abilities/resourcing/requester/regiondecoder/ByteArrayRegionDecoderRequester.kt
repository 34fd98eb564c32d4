/*
 * Builds a region decoder over the slice of the key's byte array given by its offset and length.
 * It tags the decoder with a tombstone made from the media item's file path and modification time.
 * Null data, empty data and any thrown error all yield null instead of a decoder.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder

import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.key.ByteArrayResourceKey
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder

/**
 * 从字节数组资源创建区域解码器
 */
public class ByteArrayRegionDecoderRequester(private val byteArrayResource: ByteArrayResourceKey) :
    IRegionDecoderRequester {
    override fun request(): IRegionDecoder? {
        return try {
            val iRegionDecoder = byteArrayResource.data?.let { byteArray ->
                if (byteArray.isNotEmpty()) {
                    DecoderWrapper.getIRegionDecoder(
                        byteArray,
                        byteArrayResource.offset,
                        byteArrayResource.length,
                        byteArrayResource.mediaItem.isYuvAndLargePage(ThumbnailSizeUtils.largeThumbnailTargetSize)
                    ).apply {
                        setTombstone(
                            BreakpadTombstone(byteArrayResource.mediaItem.filePath, byteArrayResource.mediaItem.dateModifiedInSec)
                        )
                    }
                } else {
                    GLog.w("ByteArrayRegionDecoderRequester", "[request] byteArrayResource.data is empty, so we return null.")
                    null
                }
            } ?: run {
                GLog.w("ByteArrayRegionDecoderRequester", "[request] byteArrayResource.data is null, so we return null.")
                null
            }
            iRegionDecoder
        } catch (e: Throwable) {
            GLog.w("ByteArrayRegionDecoderRequester", "[request] decode fail e=${e.message}")
            null
        }
    }
}
