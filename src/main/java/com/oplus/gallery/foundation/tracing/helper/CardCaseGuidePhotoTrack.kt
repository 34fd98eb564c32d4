/*
 * Reusable track action that puts the given operation code under "guide_photo" and saves the
 * track.
 */
package com.oplus.gallery.foundation.tracing.helper

import com.oplus.gallery.foundation.tracing.track.SingleTrack

internal class CardCaseGuidePhotoTrack(private val operation: String) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("guide_photo", operation)
        track.save()
    }
}
