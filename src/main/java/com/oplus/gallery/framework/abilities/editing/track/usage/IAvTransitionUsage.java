package com.oplus.gallery.framework.abilities.editing.track.usage;

import com.oplus.gallery.framework.abilities.editing.effect.AvTransition;
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;

import org.jetbrains.annotations.NotNull;

/**
 * The transition usage data for external interaction with the transition.
 */
public interface IAvTransitionUsage {

    /**
     * The request code of this usage.
     *
     * @return The request code.
     */
    int getRequestCode();

    /**
     * Gets the current edit transition.
     *
     * @return The current edit transition.
     */
    @NotNull
    AvTransition getTransition();

    /**
     * Accesses the start position of the transition on the track.
     *
     * @return The start position of the transition.
     */
    @NotNull
    Timestamp getPosition();

    /**
     * Accesses the duration of the transition.
     *
     * @return The duration of the transition.
     */
    @NotNull
    Timestamp getDuration();

}
