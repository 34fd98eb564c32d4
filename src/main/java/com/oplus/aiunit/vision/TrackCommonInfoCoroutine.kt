/*
 * Records one editor tracking event, copying each field of the common track info into it under a
 * fixed key.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.track.CommonEditorTracker
import com.oplus.gallery.photoeditor.track.CommonTrackInfo

suspend fun trackCommonInfoCoroutine(commonTrackInfo: CommonTrackInfo) {
    CommonEditorTracker.track("2006025001") { singleTrack ->
        singleTrack.putProperty("path", commonTrackInfo.path)
        singleTrack.putProperty("type", commonTrackInfo.type)
        singleTrack.putProperty("time", commonTrackInfo.time)
        singleTrack.putProperty("wh", commonTrackInfo.wh)
        singleTrack.putProperty("adjust", commonTrackInfo.adjust)
        singleTrack.putProperty("stack", commonTrackInfo.stack)
        singleTrack.putProperty("consume", commonTrackInfo.consume)
        singleTrack.putProperty("exit", commonTrackInfo.exit)
        // The entrance value comes from the tracker's packageName, not from commonTrackInfo.
        singleTrack.putProperty("entrance", CommonEditorTracker.packageName)
        // Saving comes last so the event holds every property set above.
        singleTrack.save()
    }
}
