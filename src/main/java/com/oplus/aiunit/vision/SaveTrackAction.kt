/*
 * Stateless action that calls save on whatever SingleTrack it receives.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

object SaveTrackAction : (SingleTrack) -> Unit {

    override fun invoke(track: SingleTrack) {
        track.save()
    }
}
