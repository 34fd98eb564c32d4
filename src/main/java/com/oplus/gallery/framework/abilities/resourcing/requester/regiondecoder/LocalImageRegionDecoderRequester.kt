/*
 * Opens a region decoder on a local image's file path after two guards: a loadStatus of -1, or a
 * null or empty path, returns null before any decoding. A decoder that is made gets a tombstone of
 * the path and the key's modification time in seconds. Any thrown error is logged and turned into
 * null.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder

import android.text.TextUtils
import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder

/**
 * load region for local images.
 */
public class LocalImageRegionDecoderRequester(private val localImageResource: LocalMediaResourceKey) : IRegionDecoderRequester {

    /**
     * load region decoder from file path.
     */
    override fun request(): IRegionDecoder? {
        if (localImageResource.loadStatus == -1) {
            GLog.e(TAG, "loadStatus ${localImageResource.loadStatus} not valid.")
            return null
        }
        val filePath = localImageResource.filePath
        // TextUtils.isEmpty treats both null and an empty string as empty.
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "filePath is empty")
            return null
        }
        try {
            val iRegionDecoder =
                DecoderWrapper.getIRegionDecoder(
                    filePath,
                    false,
                    localImageResource.mediaItem.isYuvAndLargePage(ThumbnailSizeUtils.largeThumbnailTargetSize)
                )
            // The safe call skips tagging when the decoder is null, and that null is returned as
            // it is.
            iRegionDecoder?.setTombstone(
                BreakpadTombstone(filePath, localImageResource.dateModifiedInSecond)
            )
            return iRegionDecoder
        } catch (error: Throwable) {
            GLog.e(TAG, "Region decode fail ${error.message}")
            return null
        }
    }

    companion object {
        const val TAG = "LocalImageRegionDecoderRequester"
    }
}
