package com.oplus.gallery.pictureeditorpage.common

import com.oplus.gallery.foundation.tracing.track.SingleTrack

/**
 * [SingleTrack] builder to save property.
 *
 * @param argsMap the property map
 */
internal class PropertyApplier(private val argsMap: Map<String, String>?) : (SingleTrack) -> Unit {
    override fun invoke(it: SingleTrack) {
        // A null map is skipped, so the track is left without any properties.
        argsMap?.let(it::putProperties)
    }
}
