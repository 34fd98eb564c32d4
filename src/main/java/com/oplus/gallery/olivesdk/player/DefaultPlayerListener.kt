package com.oplus.gallery.olivesdk.player

import com.oplus.gallery.olivesdk.util.GLog

/**
 * The listener every OLive player starts with: it only logs the player's events, so a player that
 * nobody listens to still leaves a trace of what happened.
 */
internal class DefaultPlayerListener : OLivePlayerListener {
    override fun onPrepared() {
        GLog.d(TAG, "onPrepared")
    }

    override fun onProgress(percent: Int) {
        GLog.d(TAG, "onProgress: $percent")
    }

    override fun onError(code: Int) {
        GLog.e(TAG, "onError: $code")
    }

    override fun onComplete() {
        GLog.d(TAG, "onComplete")
    }

    private companion object {
        private const val TAG = "DefaultPlayerListener"
    }
}
