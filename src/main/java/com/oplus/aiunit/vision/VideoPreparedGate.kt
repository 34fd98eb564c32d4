package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSTouchEventHandler

/**
 * Tells whether a video should be ignored: it is playing, will play after getting focus,
 * or its player is not prepared yet.
 */
class VideoPreparedGate(
    val handler: PhotoLnSTouchEventHandler,
    val debugLog: ((() -> String?)?) -> Unit
) : (String?) -> Boolean {
    override fun invoke(mime: String?): Boolean {
        // Non-video mimes, null included, are never ignored.
        if (!MimeTypeUtils.isVideo(mime)) return false
        val playbackInfo = handler.viewModel.playback.playbackInfo.value
        // Playing, or about to play on focus, wins first and returns true without logging.
        if (playbackInfo?.isPlaying == true || handler.viewModel.playback.shouldPlayAfterGetFocus()) {
            return true
        }
        // An unprepared player is also ignored; only this case is logged.
        if (!handler.viewModel.playback.isPlayerPrepared()) {
            debugLog(ShortLongEventIgnoredLog)
            return true
        }
        return false
    }

    object ShortLongEventIgnoredLog : () -> String? {
        override fun invoke(): String? = "[processShortLongEvent] shouldIgnoreVideo true : res is not prepared."
    }
}
