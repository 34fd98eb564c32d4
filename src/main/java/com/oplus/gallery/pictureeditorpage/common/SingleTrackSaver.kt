package com.oplus.gallery.pictureeditorpage.common

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate

/**
 * Save [SingleTrack] data.
 *
 * @param eventId the unique id of track
 * @param argsMap the parameter of track builder
 */
internal class SingleTrackSaver(private val eventId: String, private val argsMap: Map<String, String>?) {
    operator fun invoke() {
        val applier = PropertyApplier(argsMap)
        // Properties are put inside the builder lambda, so they are on the track before save() is
        // called.
        Tracker.trackStore.createSingleTrack(
            eventId,
            "2006007",
            DcsSingleTrackTemplate()
        ) { applier(it) }.save()
    }
}
