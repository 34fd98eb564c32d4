/*
 * Fades a picture's alpha from 0 to 1 once, using a linear smoother with duration 100 that
 * compute() advances and alpha reads.
 */
package com.oplus.gallery.collagepage.cobox.animation

import com.oplus.gallery.standard_lib.ui.view.anim.LinearSmoother

internal class PictureAlphaAnimator : Animator() {
    private val smoother = LinearSmoother().apply {
        setDuration(100L)
        setSourceValue(0f)
        setDestinationValue(0f)
        // Forcing finish settles the smoother at 0, so alpha stays 0 until debut() starts the
        // fade.
        forceFinish()
    }
    val alpha: Float
        get() = smoother.currentValue

    override fun compute(): Boolean = smoother.compute()

    override fun identity() {
    }

    private var hasDebuted = false

    fun debut() {
        if (hasDebuted) {
            return
        }
        smoother.setDestinationValue(1f)
        smoother.start()
        hasDebuted = true
    }
}
