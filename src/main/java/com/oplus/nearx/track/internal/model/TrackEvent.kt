/*
 * Identifies a tracked event by its group and id, so it can serve as a map or set key.
 */
package com.oplus.nearx.track.internal.model

data class TrackEvent(val eventGroup: String, val eventId: String) {

    // Equality requires the exact same class, not a subclass
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackEvent

        if (eventGroup != other.eventGroup) return false
        if (eventId != other.eventId) return false

        return true
    }

    /**
     * Combines both field hashes with multiplier 31, matching equals so that equal events hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = eventGroup.hashCode()
        result = 31 * result + eventId.hashCode()
        return result
    }
}
