/*
 * Sets up the search recommendation list's item animator with eased interpolators and fixed remove
 * and move durations.
 */
package com.oplus.gallery.searchpage.animate

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.ui.animation.BaseItemAnimator

/**
 * 搜索推荐动画
 */
class SearchRecommendItemAnimator() : BaseItemAnimator() {
    /**
     * Created once in the companion and shared by every animator instance.
     */
    companion object {
        const val DEBUG = false

        private val moveInterpolator: COUIMoveEaseInterpolator
        private val easeInterpolator: COUIEaseInterpolator
        private val secondaryMoveInterpolator: COUIMoveEaseInterpolator

        init {
            moveInterpolator = COUIMoveEaseInterpolator()
            easeInterpolator = COUIEaseInterpolator()
            secondaryMoveInterpolator = COUIMoveEaseInterpolator()
        }
    }

    init {
        setInterpolator(moveInterpolator)
        setInterpolator(easeInterpolator, 2)
        setInterpolator(secondaryMoveInterpolator, 3)
        // Durations are in milliseconds: removals take 250 and moves take 350.
        setRemoveDuration(250L)
        setMoveDuration(350L)
    }
}
