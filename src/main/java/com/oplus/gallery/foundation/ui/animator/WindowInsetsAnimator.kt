/*
 * Base ValueAnimator that moves a progress value from 0 to 1 over 333 ms. It forwards each step,
 * plus start and end, to subclass hooks along with the current insets controller. Each start()
 * strips all listeners and binds its own, and each finished run removes them again after onEnd.
 */
package com.oplus.gallery.foundation.ui.animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.core.view.WindowInsetsAnimationControllerCompat

abstract class WindowInsetsAnimator(val isShown: Boolean) : ValueAnimator() {

    companion object {
        private val defaultInterpolator = PathInterpolator(0.0f, 0.0f, 0.1f, 1.0f)
    }

    /**
     * It is read on each callback, so it may be set after construction; hooks receive null until
     * then.
     */
    var controller: WindowInsetsAnimationControllerCompat? = null

    init {
        setFloatValues(0.0f, 1.0f)
        interpolator = defaultInterpolator
        duration = 333
    }

    fun clean() {
        // cancel() runs before listeners are removed, so restarting mid-run delivers onEnd for the
        // earlier run first. Listeners attached by outside callers are dropped as well.
        cancel()
        removeAllListeners()
        removeAllUpdateListeners()
    }

    override fun start() {
        clean()
        addUpdateListener {
            onUpdate(controller, it.animatedValue as Float)
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
                this@WindowInsetsAnimator.onEnd(controller)
                clean()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                this@WindowInsetsAnimator.onStart(controller)
            }
        })
        super.start()
    }

    abstract fun onUpdate(controller: WindowInsetsAnimationControllerCompat?, progress: Float)

    abstract fun onStart(controller: WindowInsetsAnimationControllerCompat?)

    abstract fun onEnd(controller: WindowInsetsAnimationControllerCompat?)
}
