/*
 * Pairs one AvTransition with its position on a track and a fixed duration, and gives each pair an
 * identity of its own for equality.
 */
package com.oplus.gallery.framework.editingability.track.usage

import com.oplus.gallery.framework.abilities.editing.effect.AvTransition
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvTransitionUsage
import java.util.UUID

class AvTransitionUsage(
    override val transition: AvTransition,
    trackPosition: Timestamp
) : IAvTransitionUsage {
    /**
     * equals and hashCode use only this random value, so two usages at the same position are never
     * equal.
     */
    private val uuid = UUID.randomUUID().toString()

    override val position: Timestamp = trackPosition

    /**
     * The same for every instance, whatever the transition.
     */
    override val duration: Timestamp = Timestamp(2000000L)

    override val requestCode: Int
        get() = requestCodeNum

    var requestCodeNum = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AvTransitionUsage) {
            return this.uuid == other.uuid
        }
        return false
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
