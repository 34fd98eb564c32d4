/*
 * Puts every common property, then any private properties, into the track and saves it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

/**
 * 通用跟踪打点属性
 */
class TrackPropertyWriter(private val commonParam: Map<String, String?>,
                          private val privateParam: Map<String, String>?) : ((SingleTrack) -> Unit) {
    override fun invoke(track: SingleTrack) {
        track.apply {
            commonParam.forEach { (k, v) ->
                putProperty(k, v)
            }
            // A null private map is skipped, so only the common properties are saved.
            privateParam?.forEach { (k, v) ->
                putProperty(k, v)
            }
        }.save()
    }
}
