/*
 * Describes whether the photo page decorations should be shown or hidden, together with the
 * animation parameters for that change: a duration, an interpolator, and start and end callbacks.
 * Hide also carries whether the navigation bar should hide too. Both IMMERSIVE presets use a
 * duration of 150 and share a single ease interpolator instance.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.animation.Animator
import android.view.animation.Interpolator
import com.garberex.appcompat.animation.COUIEaseInterpolator

sealed class PhotoDecorationState(val shouldShow: Boolean) {

    data class DecorationAnimator(
        val duration: Long,
        val interpolator: Interpolator,
        val onStart: (Animator) -> Unit = {},
        val onEnd: (Animator) -> Unit = {}
    )

    data class Show(val animator: DecorationAnimator) : PhotoDecorationState(shouldShow = true) {
        companion object {
            val IMMERSIVE = Show(DecorationAnimator(duration = 150, interpolator = easeInterpolator))
        }
    }

    data class Hide(
        val animator: DecorationAnimator,
        val shouldHideNaviBar: Boolean
    ) : PhotoDecorationState(shouldShow = false) {
        companion object {
            /**
             * The true argument is shouldHideNaviBar, so this preset also hides the navigation
             * bar.
             */
            val IMMERSIVE = Hide(
                DecorationAnimator(duration = 150, interpolator = easeInterpolator),
                true
            )
        }
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field for Java callers. Both IMMERSIVE presets
         * reuse this one instance.
         */
        @JvmField
        val easeInterpolator = COUIEaseInterpolator()
    }
}
