package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.track.CommonEditorTracker
import com.oplus.gallery.photoeditor.track.CommonTrackInfo

suspend fun trackCommonInfoCoroutine(commonTrackInfo: CommonTrackInfo) {
    // save() comes last, so every property is set before the event is stored.
    CommonEditorTracker.track("2006025001") {
        this.putProperty("path", commonTrackInfo.path)
        this.putProperty("type", commonTrackInfo.type)
        this.putProperty("time", commonTrackInfo.time)
        this.putProperty("wh", commonTrackInfo.wh)
        this.putProperty("adjust", commonTrackInfo.adjust)
        this.putProperty("stack", commonTrackInfo.stack)
        this.putProperty("consume", commonTrackInfo.consume)
        this.putProperty("exit", commonTrackInfo.exit)
        // The entrance value comes from the tracker, not from commonTrackInfo.
        this.putProperty("entrance", CommonEditorTracker.packageName)
        this.save()
    }
}
