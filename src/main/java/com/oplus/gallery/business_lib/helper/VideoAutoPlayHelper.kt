/*
 * Tracks the video auto-play setting, read from config key "video_auto_play" and defaulting to
 * true, along with a cached copy. isVideoAutoPlay reads config again on every call and refreshes
 * the cache. setVideoAutoPlay writes through the settings ability only when the new value differs
 * from the cache.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object VideoAutoPlayHelper {
    private const val TAG = "VideoAutoPlayHelper"
    const val PREF_VIDEO_AUTO_PLAY_KEY = "pref_video_auto_play_key"

    /**
     * Filled from config the first time the object is initialized.
     */
    private var videoAutoPlay: Boolean = readAutoPlayFromSp()

    private fun readAutoPlayFromSp() = ConfigAbilityWrapper.getBoolean(
        "video_auto_play", defaultValue = true, fallbackValue = true).also {
        GLog.d(TAG) {
            "[getAutoPlayFromSP] isVideoAutoPlay=$it"
        }
    }

    fun isVideoAutoPlay(): Boolean {
        val autoPlay = readAutoPlayFromSp()
        if (videoAutoPlay != autoPlay) {
            videoAutoPlay = autoPlay
        }
        // Returns the fresh config value rather than the cached one.
        return autoPlay
    }

    fun setVideoAutoPlay(isEnable: Boolean) {
        // The value is compared with the cache, not with a fresh read. use closes the ability
        // after the write, and the cache is updated even when no ability was obtained.
        if (isEnable != videoAutoPlay) {
            (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java).use { ability ->
                ability?.setAutoPlayVideoEnable(isEnable)
            }
            GLog.d(TAG) {
                "[setVideoAutoPlay] isVideoAutoPlay=$isEnable"
            }
            videoAutoPlay = isEnable
        }
    }
}
