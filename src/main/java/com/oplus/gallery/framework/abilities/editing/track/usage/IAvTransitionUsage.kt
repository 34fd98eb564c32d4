package com.oplus.gallery.framework.abilities.editing.track.usage

import com.oplus.gallery.framework.abilities.editing.effect.AvTransition
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp

/**
 * The transition usage data for external interaction with the transition.
 */
interface IAvTransitionUsage {

    /**
     * The request code of this usage.
     */
    val requestCode: Int

    /**
     * The current edit transition.
     */
    val transition: AvTransition

    /**
     * The start position of the transition on the track.
     */
    val position: Timestamp

    /**
     * The duration of the transition.
     */
    val duration: Timestamp
}
