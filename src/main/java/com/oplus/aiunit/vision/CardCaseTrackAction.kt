/*
 * Records a card-case tracking event: sets the type property to "1" or "0" from hasMovableData and
 * the oper property to operation, then saves the track.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

/**
 * 证件夹埋点
 */
class CardCaseTrackAction(
    private val hasMovableData: Boolean,
    private val operation: String,
): (SingleTrack)-> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty(
            "cardcase_guid_type",
            if (hasMovableData) "1" else "0"
        )
        track.putProperty(
            "cardcase_guid_oper",
            operation
        )
        // Both properties are set before saving so the event carries them.
        track.save()
    }
}
