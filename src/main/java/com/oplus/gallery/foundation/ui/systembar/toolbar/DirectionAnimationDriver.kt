/*
 * Drives a Boolean target's transition by running a 0→1 ValueAnimator for 300 ms. Each fraction is
 * published, paired with the target, as a ProgressValue on LiveData. start cancels any running
 * animation, then either animates or publishes progress 1 at once. An animated run emits 0 at its
 * start, each interpolated value, and 1 on end or cancel. Listeners are rebuilt on every start and
 * removed when the run ends or is cancelled. One lazily created animator is shared by start and
 * cancel.
 */
package com.oplus.gallery.foundation.ui.systembar.toolbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 原生动画驱动
 */
open class DirectionAnimationDriver : IAnimationDriver<Boolean> {
    companion object {
        /**
         * Control points (0.33, 0) and (0.67, 1) give a symmetric ease-in-out curve.
         */
        val colorAnimationInterpolator: Interpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
    }

    private val animatorLazy = lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = colorAnimationInterpolator
            duration = 300L
        }
    }

    /**
     * LiveData.setValue asserts the main thread, so start and the animator callbacks must run
     * there.
     */
    internal val mutableProgress = MutableLiveData<ProgressValue<Boolean>>()
    override val onProgressChanged: LiveData<ProgressValue<Boolean>> = mutableProgress

    val progressAnimator: ValueAnimator by animatorLazy

    private fun notifyProgress(obverse: Boolean, progress: Float) {
        mutableProgress.value = ProgressValue(
            target = obverse,
            progress = progress
        )
    }

    override fun start(value: Boolean, animated: Boolean) {
        // Cancelling fires the previous run's onAnimationCancel, which publishes progress 1 for
        // the old target and clears its listeners before the new run starts.
        if (progressAnimator.isRunning) {
            progressAnimator.cancel()
        }
        if (animated) {
            if (progressAnimator.isRunning.not()) {
                with(progressAnimator) {
                    // Clearing first keeps a single update listener, bound to the current value.
                    removeAllUpdateListeners()
                    addUpdateListener { animation ->
                        notifyProgress(value, animation.animatedValue as Float)
                    }

                    removeAllListeners()
                    addListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                GLog.d(
                                    "DirectionAnimationDriver",
                                    5
                                ) { "onAnimationStart" }
                                // Emits 0 before the first frame, so observers reset to the start
                                // state.
                                notifyProgress(value, 0.0f)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // Removing listeners here stops a finished run from reporting
                                // again on a later start or cancel.
                                progressAnimator.removeAllListeners()
                                progressAnimator.removeAllUpdateListeners()
                                GLog.d(
                                    "DirectionAnimationDriver",
                                    5
                                ) { "onAnimationEnd" }
                                notifyProgress(value, 1.0f)
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                progressAnimator.removeAllListeners()
                                progressAnimator.removeAllUpdateListeners()
                                GLog.d(
                                    "DirectionAnimationDriver",
                                    5
                                ) { "onAnimationCancel" }
                                // A cancel still reports full progress, so observers settle on the
                                // target instead of an intermediate frame.
                                notifyProgress(value, 1.0f)
                            }

                            override fun onAnimationRepeat(animation: Animator) {}
                        }
                    )
                }
                progressAnimator.start()
            }
        } else {
            // Without animation, one full-progress value is emitted, jumping straight to the
            // target.
            mutableProgress.value = ProgressValue(
                target = value,
                progress = 1.0f
            )
        }
    }

    override fun cancel() {
        // If a run is active, this goes through its cancel listener and publishes progress 1.
        progressAnimator.cancel()
    }
}
