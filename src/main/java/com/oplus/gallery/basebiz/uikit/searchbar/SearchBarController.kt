/*
 * Fades a search view in and out for the toolbar through one shared ValueAnimator whose animated
 * value is used directly as the view's alpha. Show and hide first check whether anything needs
 * doing, then either apply the end state at once or retarget the animator and run it. Each call
 * must read the animator's running state and value in prepareAnimator before cancelAnimators stops
 * it, since cancelling clears isRunning and the reversal would then restart from an endpoint.
 * Listeners are attached per run and removed when it ends or is replaced, so an interrupted
 * request never gets its callback.
 */
package com.oplus.gallery.basebiz.uikit.searchbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator

import com.oplus.gallery.basebiz.uikit.toolbar.IToolbarElementController

class SearchBarController(
    val searchViewAnimate: View
) : IToolbarElementController {

    companion object {
        /**
         * Duration in milliseconds of a full fade between alpha 0 and 1; partial fades get a share
         * of it.
         */
        internal const val LENGTH_ANIM = 200L
    }

    //---------------------------- IToolbarElementController impl start ---------------
    override fun hideToolbarElement(immediate: Boolean, animate: Boolean, onAnimEnd: () -> Unit) {
        // A view that is not visible has nothing to fade out, so the callback runs at once.
        if (searchViewAnimate.visibility != View.VISIBLE) {
            // Just remove all the listeners and cancel the animations without invoking the callbacks.
            cancelAnimators()
            onAnimEnd.invoke()
            return
        }

        if (immediate) {
            cancelAnimators()
            applyVisibility(IToolbarElementController.Operation.HIDE)
            onAnimEnd.invoke()
            return
        }

        // Passing isRunning lets a hide that interrupts a running show start from the current
        // alpha instead of jumping to 1.
        prepareAnimator(IToolbarElementController.Operation.HIDE, animator.isRunning)
        cancelAnimators()

        // The view stays visible but not clickable while it fades, so it cannot be tapped
        // mid-animation.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                searchViewAnimate.visibility = View.VISIBLE
                searchViewAnimate.isClickable = false
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        // On end the view is removed from layout, and the listeners are cleared so they do not run
        // again on the next start.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                searchViewAnimate.visibility = View.GONE
                onAnimEnd.invoke()
                animator.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    override fun showToolbarElement(immediate: Boolean, animate: Boolean, onAnimEnd: () -> Unit) {
        // Skips only when the view is fully shown; a running hide still leaves the view VISIBLE,
        // so that case falls through and reverses the fade.
        if (searchViewAnimate.visibility == View.VISIBLE && !animator.isRunning) {
            // Just remove all the listeners and cancel the animations without invoking the callbacks.
            cancelAnimators()
            onAnimEnd.invoke()
            return
        }

        if (immediate) {
            cancelAnimators()
            applyVisibility(IToolbarElementController.Operation.SHOW)
            onAnimEnd.invoke()
            return
        }

        prepareAnimator(IToolbarElementController.Operation.SHOW, animator.isRunning)
        cancelAnimators()

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                searchViewAnimate.visibility = View.VISIBLE
                searchViewAnimate.isClickable = false
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Clickability is restored only here, after the fade-in completes.
            override fun onAnimationEnd(animation: Animator) {
                searchViewAnimate.isClickable = true
                searchViewAnimate.visibility = View.VISIBLE
                onAnimEnd.invoke()
                animator.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }
    //---------------------------- IToolbarElementController impl end ---------------

    val animator: ValueAnimator by lazy {
        // The update listener copies each frame's value straight into the view's alpha.
        ValueAnimator.ofFloat(0f, 1f).apply {
            // Control points (0.33, 0) and (0.67, 1) give an ease-in-out curve.
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addUpdateListener { animator ->
                searchViewAnimate.alpha = animator.animatedValue as Float
            }
            duration = LENGTH_ANIM
        }
    }

    /**
     * Non-thread safe. Action must be UI involved operations.
     */
    fun cancelAnimators() {
        // Listeners are removed before cancel, because cancel would otherwise notify the end
        // listener of the interrupted run, hiding the view or calling a stale callback.
        animator.removeAllListeners()
        animator.cancel()
    }

    /**
     * Non-thread safe. Action must be UI involved operations.
     */
    fun prepareAnimator(operation: IToolbarElementController.Operation, fromCurrent: Boolean) {
        // fromCurrent means a run was in progress, so the new fade starts at its current alpha and
        // the duration is scaled by the distance left. Example: a show stopped at 0.6 turned into
        // a hide runs 0.6 to 0 over 200 * 0.6 = 120 ms; a show from 0.6 would take 200 * 0.4 = 80
        // ms.
        if (fromCurrent) {
            val fromValue = animator.animatedValue as Float
            animator.apply {
                duration = when (operation) {
                    IToolbarElementController.Operation.SHOW -> {
                        setFloatValues(fromValue, 1.0f)
                        (LENGTH_ANIM * (1.0f - fromValue)).toLong()
                    }
                    IToolbarElementController.Operation.HIDE -> {
                        setFloatValues(fromValue, 0.0f)
                        (LENGTH_ANIM * fromValue).toLong()
                    }
                }
            }
        } else {
            // With nothing running, the fade covers the full range over the full duration.
            animator.apply {
                when (operation) {
                    IToolbarElementController.Operation.SHOW -> {
                        setFloatValues(0.0f, 1.0f)
                    }
                    IToolbarElementController.Operation.HIDE -> {
                        setFloatValues(1.0f, 0.0f)
                    }
                }
                duration = LENGTH_ANIM
            }
        }
    }

    /**
     * Non-thread safe. Action must be UI involved operations.
     */
    fun applyVisibility(operation: IToolbarElementController.Operation) {
        // Cancelling first stops a running fade from overwriting the state set below.
        cancelAnimators()
        when (operation) {
            IToolbarElementController.Operation.HIDE -> {
                searchViewAnimate.visibility = View.GONE
            }
            IToolbarElementController.Operation.SHOW -> {
                // Alpha is reset because an earlier fade-out may have left it at 0.
                searchViewAnimate.alpha = 1.0f
                searchViewAnimate.isClickable = true
                searchViewAnimate.visibility = View.VISIBLE
            }
        }
    }
}
