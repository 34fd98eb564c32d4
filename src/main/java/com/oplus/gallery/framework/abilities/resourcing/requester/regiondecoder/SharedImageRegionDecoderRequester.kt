/*
 * Opens a region decoder on a shared image's file path and tags it with a tombstone of that path
 * and the key's modification time in seconds. Unlike the local requester, it turns away only a
 * null path and checks no load status. Any thrown error is logged and returns null.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder

import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.key.SharedMediaResourceKey
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder

/**
 * load region for shared images.
 */
public class SharedImageRegionDecoderRequester(private val sharedMediaResource: SharedMediaResourceKey) :
    IRegionDecoderRequester {

    /**
     * load region decoder from file path.
     */
    override fun request(): IRegionDecoder? {
        val filePath = sharedMediaResource.filePath
        // An empty but non-null path passes this check and reaches the decoder, and any error it
        // raises is caught below.
        if (filePath == null) {
            GLog.e(TAG, "request: filePath is null.")
            return null
        }
        try {
            val iRegionDecoder =
                DecoderWrapper.getIRegionDecoder(
                    filePath,
                    false,
                    sharedMediaResource.mediaItem.isYuvAndLargePage(ThumbnailSizeUtils.largeThumbnailTargetSize)
                )
            // A null decoder skips tagging and is returned as null.
            iRegionDecoder?.setTombstone(
                BreakpadTombstone(filePath, sharedMediaResource.dateModifiedInSecond)
            )
            return iRegionDecoder
        } catch (error: Throwable) {
            GLog.e(TAG, "request: Region decode fail ${error.message}")
            return null
        }
    }

    companion object {
        const val TAG = "SharedImageRegionDecoderRequester"
    }
}
