package com.oplus.gallery.photopager.animationcontrol

import android.view.animation.Interpolator

/**
 * Interpolator and velocity ratio used together for a fling zoom.
 */
data class FlingZoomParameter(val interpolator: Interpolator, val velocityRatio: Float)
