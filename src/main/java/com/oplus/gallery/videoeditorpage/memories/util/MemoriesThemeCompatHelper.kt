/*
 * Shifts theme captions through NvsThemeHelper.setCaptionTranslation for every theme except those
 * whose source is 1, and only logs an error when either argument is null.
 */
package com.oplus.gallery.videoeditorpage.memories.util

import android.graphics.PointF

import com.meicam.themehelper.NvsThemeHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.data.ThemeInfo

object MemoriesThemeCompatHelper {
    const val TAG = "MemoriesThemeCompatHelper"

    fun performThemeCaptionCompat(info: ThemeInfo?, mNvsThemeHelper: NvsThemeHelper?) {
        if (mNvsThemeHelper == null || info == null) {
            GLog.e(TAG, "performThemeCaptionCompat, null arguments")
            return
        }
        // Themes from source 1 keep their caption position unchanged
        if (info.source == 1) {
            return
        }

        //字幕位移
        val startPosition = PointF(0f, 0.07f * 250)
        val endPosition = PointF(0f, -8.0f)
        mNvsThemeHelper.setCaptionTranslation(startPosition, endPosition, true)


    }
}
