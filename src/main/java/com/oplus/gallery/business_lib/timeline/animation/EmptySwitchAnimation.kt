/*
 * Switch animation that prepares nothing: it stores progress and always reports the top layer, so
 * it can stand in where no transition is wanted.
 */
package com.oplus.gallery.business_lib.timeline.animation

import com.oplus.gallery.business_lib.timeline.layout.Point

class EmptySwitchAnimation : ISwitchAnimation {

    private var progressValue: Float = 0f

    override fun getProgress(): Float = progressValue

    override fun setProgress(input: Float) {
        progressValue = input
    }

    private val topLayer = true

    override fun isInTopLayer(): Boolean = topLayer

    override fun prepareEnterTarget(scale: Int, col: Int, pivot: Point) {
        // do nothing.
    }

    override fun prepareExitFromTarget(scale: Int, col: Int, pivot: Point) {
        // do nothing.
    }
}
