/*
 * Pairs an interpolator with a duration for one scroller channel.
 */
package com.oplus.gallery.photopager.animationcontrol

import android.view.animation.Interpolator

data class ScrollerParameter(
    val interpolator: Interpolator,
    val duration: Long,
)
