/*
 * Suspend routine that calls CommonEditorTracker.track with the fixed string 2006025002 and a
 * SecondTrackSaveAction built from the given info, which fills in and saves the track.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.track.CommonEditorTracker
import com.oplus.gallery.photoeditor.track.SecondTrackInfo

/**
 * 二跳埋点协程
 */
suspend fun SecondTrackCoroutine(
    secondTrackInfo: SecondTrackInfo
) {
    CommonEditorTracker.track(
        "2006025002",
        SecondTrackSaveAction(secondTrackInfo = secondTrackInfo)
    )
}
