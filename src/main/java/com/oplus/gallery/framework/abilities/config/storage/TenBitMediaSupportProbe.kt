/*
 * Probes for 10 bit video support by creating an HEVC decoder and looking for the Main10 profile
 * among its capabilities. Any throwable during creation or lookup is logged through
 * HevcDecoderErrorLog and leaves the answer false. A decoder that was fully probed is stopped and
 * released before the result is logged.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.media.MediaCodec
import android.media.MediaCodecInfo
import com.oplus.gallery.foundation.util.debug.GLog

internal object TenBitMediaSupportProbe : () -> Boolean {
    private const val TAG = "OtherSystemStorage"
    private const val MIME_HEVC = "video/hevc"

    override fun invoke(): Boolean {
        var isMediaSupport = false
        var decoder: MediaCodec? = null
        try {
            val codec = MediaCodec.createDecoderByType(MIME_HEVC)
            val capabilities = codec.codecInfo.getCapabilitiesForType(MIME_HEVC)
            // 10 bit support means the decoder offers the HEVC Main10 profile
            val main10Level = capabilities.profileLevels?.firstOrNull {
                it.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10
            }
            // A null profile list or a list with no Main10 entry leaves the result false.
            if (main10Level != null) {
                isMediaSupport = true
            }
            // The decoder is recorded only after the lookup succeeds. If an exception is thrown
            // after creation, decoder stays null, so the release below is skipped.
            decoder = codec
        } catch (e: Throwable) {
            GLog.e(TAG) { HevcDecoderErrorLog(e)() }
        }
        // Without this step, each call would leave an HEVC decoder allocated.
        decoder?.run {
            stop()
            release()
        }
        GLog.d(TAG) { TenBitMediaSupportLog(isMediaSupport)() }
        return isMediaSupport
    }
}
