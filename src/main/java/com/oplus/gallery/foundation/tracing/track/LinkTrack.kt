/*
 * A SingleTrack that only sets its own defaults and passes every argument through unchanged, so it
 * records, packs and saves exactly as SingleTrack does.
 */
package com.oplus.gallery.foundation.tracing.track

import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate

/**
 * 连续记录型的埋点数据项
 */
class LinkTrack(
    event: String,
    type: String,
    template: SingleTrackTemplate = SingleTrackTemplate.INSTANCE,
    autoSaveWhenLaunch: Boolean = false
) : SingleTrack(
    autoSaveWhenLaunch = autoSaveWhenLaunch,
    template = template,
    event = event,
    type = type
) {

    constructor() : this(NONE_EVENT, NONE_TYPE)
}
