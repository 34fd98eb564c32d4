/*
 * Holds the three tuning values used when pinch zoom switches the timeline presentation: a pinch
 * distance factor, a fling velocity factor and a switch animation duration. Two companion
 * factories build it. One reads every value from resources. The other lets debug shared
 * preferences override the two factors.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.content.Context
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.foundation.util.storage.SPUtils

/**
 * As a data class, two configs built from the same values compare equal.
 */
data class PresentationSwitcherConfig(
    val pinchDistanceFactor: Float,
    val zoomFlingVelocityFactor: Float,
    val zoomSwitchAnimationDuration: Long,
) {
    companion object {
        /**
         * Reads only resources; the duration resource is an integer widened to Long.
         */
        fun build(context: Context): PresentationSwitcherConfig {
            return PresentationSwitcherConfig(
                pinchDistanceFactor = context.resources.getFloat(R.dimen.zoom_distance_factor),
                zoomFlingVelocityFactor = context.resources.getFloat(R.dimen.fling_velocity_factor),
                zoomSwitchAnimationDuration = context.resources
                    .getInteger(com.oplus.gallery.foundation.ui.R.integer.duration_switch_no_follow).toLong()
            )
        }

        /**
         * Factors come from the timeline animation debug preferences, falling back to the resource values.
         */
        fun buildDebug(context: Context): PresentationSwitcherConfig {
            // Only the two factors can be overridden; the duration is read from resources exactly
            // as in build.
            return PresentationSwitcherConfig(
                pinchDistanceFactor = SPUtils.getFloat(
                    context, "pref_timeline_animation_debug", "ZOOM_DISTANCE_FACTOR",
                    context.resources.getFloat(R.dimen.zoom_distance_factor)
                ),
                zoomFlingVelocityFactor = SPUtils.getFloat(
                    context, "pref_timeline_animation_debug", "FLING_VELOCITY_FACTOR",
                    context.resources.getFloat(R.dimen.fling_velocity_factor)
                ),
                zoomSwitchAnimationDuration = context.resources
                    .getInteger(com.oplus.gallery.foundation.ui.R.integer.duration_switch_no_follow).toLong()
            )
        }
    }
}
