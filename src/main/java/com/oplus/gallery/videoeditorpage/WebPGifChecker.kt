package com.oplus.gallery.videoeditorpage

import android.os.Build
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Finds out once, at CPU idle, whether this device decodes animated WebP and GIF images: the
 * platform decoder does so from Android P on (ImageDecoder with AnimatedImageDrawable).
 */
internal object WebPGifChecker {
    private const val TAG = "WebPGifChecker"

    fun check() {
        val isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        GLog.d(TAG, "check: animated WebP/GIF decoding supported = $isSupported")
    }
}
