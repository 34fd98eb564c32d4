package com.oplus.gallery.photopager.animationcontrol

import android.view.animation.Interpolator

/**
 * Interpolator and velocity ratio used together for a fling zoom. A ratio of 0 leaves the fling
 * velocity as it is (SlotGesture divides by it only when positive); maxFlingZoomScale is the zoom cap
 * that the photo page hands in with it (0: none given).
 */
data class FlingZoomParameter(
    val interpolator: Interpolator,
    val velocityRatio: Float = 0f,
    val maxFlingZoomScale: Float = 0f,
)
