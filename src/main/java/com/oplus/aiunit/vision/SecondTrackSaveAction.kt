/*
 * Track-filling action that copies five fields of the captured SecondTrackInfo onto the
 * SingleTrack it receives, as the properties path, wh, efun, face and exit, then saves it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.photoeditor.track.SecondTrackInfo

/**
 * SecondTrack保存轨迹操作
 */
class SecondTrackSaveAction(private val secondTrackInfo: SecondTrackInfo) : (SingleTrack) -> Unit {
    override fun invoke(singleTrack: SingleTrack) {
        // apply returns the same track, so save() runs only after all five properties have been
        // set on it.
        singleTrack.apply {
            putProperty("path", secondTrackInfo.path)
            putProperty("wh", secondTrackInfo.wh)
            putProperty("efun", secondTrackInfo.efun)
            putProperty("face", secondTrackInfo.face)
            putProperty("exit", secondTrackInfo.exit)
        }.save()
    }
}
