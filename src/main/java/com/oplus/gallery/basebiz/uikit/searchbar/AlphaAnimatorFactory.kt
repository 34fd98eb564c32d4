package com.oplus.gallery.basebiz.uikit.searchbar

import android.animation.ValueAnimator

/**
 * One step of the search bar's show/hide animation: the animated value in 0..1 is the search
 * view's alpha.
 */
object AlphaAnimatorFactory {
    @JvmStatic
    fun invoke(controller: SearchBarController, animation: ValueAnimator) {
        controller.searchViewAnimate.alpha = animation.animatedValue as Float
    }
}
