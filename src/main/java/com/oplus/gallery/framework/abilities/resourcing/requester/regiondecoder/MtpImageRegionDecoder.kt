/*
 * Builds a region decoder over the whole in-memory image data of an MTP item, passing 0 and the
 * array size as offset and length. It tags the decoder with the item's path and modification time.
 * Null or empty data and any thrown error fall through to a null return.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder

import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.key.MtpResourceKey
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder

/**
 * mtp 图片加载
 */
public class MtpImageRegionDecoder(private val mtpResource: MtpResourceKey) : IRegionDecoderRequester {
    override fun request(): IRegionDecoder? {
        try {
            // The return inside let leaves request directly; null or empty data skips it and falls
            // through.
            mtpResource.mtpItem.imageData?.takeIf { it.isNotEmpty() }?.let { byteArray ->
                return DecoderWrapper.getIRegionDecoder(byteArray, 0, byteArray.size, false).apply {
                    setTombstone(
                        BreakpadTombstone(mtpResource.mtpItem.filePath, mtpResource.mtpItem.dateModifiedInSec)
                    )
                }
            }
        } catch (e: Throwable) {
            GLog.w(
                TAG,
                "Region decode fail e=${e.message}"
            )
        }
        return null
    }

    companion object {
        const val TAG = "MtpImageRegionDecoder"
    }
}
