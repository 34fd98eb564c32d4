/*
 * Swaps two navigation bars that share one slot by animating the first child of each. hideTab
 * fades the tab child out while the tool child fades in and slides from translationDistance up to
 * 0. showTab fades and slides the tool child back out, then fades the tab child in. All six
 * ObjectAnimators are built once and reused, and each call wraps them in a new AnimatorSet. End
 * listeners set the hidden bar to GONE and reset alpha and translation, so the next swap starts
 * from full opacity at rest.
 */
package com.oplus.gallery.standard_lib.ui.bottomnavigation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.oplus.gallery.foundation.ui.R

class BottomNavigationReplaceAnimator(
    private val tabNavigationView: COUINavigationView,
    private val toolNavigationView: COUINavigationView,
) {
    companion object {
        private val INTERPOLATOR_STANDARD: PathInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        private val INTERPOLATOR_EXIT: PathInterpolator = PathInterpolator(0.33f, 0f, 0.83f, 0.83f)
        private val INTERPOLATOR_ENTER: PathInterpolator = PathInterpolator(0.17f, 0.17f, 0.67f, 1f)
    }

    /**
     * Pixel offset from a dimension resource; a positive value places the tool child below its
     * rest position.
     */
    private val translationDistance: Float = tabNavigationView.resources.getDimensionPixelSize(R.dimen.common_tool_navigation_translation).toFloat()

    /**
     * Both navigation views need a child at index 0 when constructed, because a null result fails
     * the non-null View type here.
     */
    private val tabChild: View = tabNavigationView.getChildAt(0)
    private val toolChild: View = toolNavigationView.getChildAt(0)

    private val tabFadeInAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(tabChild, View.ALPHA, 0f, 1f).apply {
            duration = 200
            // The tab fade-in waits 230 ms, matching the tool fade-out's 230 ms, so the tab
            // appears only as the tool finishes leaving; showTab takes 430 ms in total.
            startDelay = 200 + 30
            interpolator = INTERPOLATOR_STANDARD
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The tab's fade-out end sets the view GONE, so it must be made visible again
                    // before its child can show.
                    tabNavigationView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

    private val tabFadeOutAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(tabChild, View.ALPHA, 1f, 0f).apply {
            duration = 200
            interpolator = INTERPOLATOR_STANDARD
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The view is hidden first and then the child's alpha is reset to 1, so the
                    // child is not left transparent for any later showing.
                    tabNavigationView.visibility = View.GONE
                    tabChild.alpha = 1f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

    private val toolFadeInAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(toolChild, View.ALPHA, 0f, 1f).apply {
            // The tool enters over 300 ms after a 100 ms delay and ends at 400 ms, well after the
            // 200 ms tab fade-out.
            duration = 300
            interpolator = INTERPOLATOR_ENTER
            startDelay = 100
        }

    private val toolFadeOutAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(toolChild, View.ALPHA, 1f, 0f).apply {
            // The tool exits with no delay over 230 ms, the same span the tab fade-in waits.
            duration = 230
            interpolator = INTERPOLATOR_EXIT
        }

    private val toolTranslateInAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(toolChild, View.TRANSLATION_Y, translationDistance, 0f).apply {
            duration = 300
            interpolator = INTERPOLATOR_ENTER
            startDelay = 100
        }

    private val toolTranslateOutAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(toolChild, View.TRANSLATION_Y, 0f, translationDistance).apply {
            duration = 230
            interpolator = INTERPOLATOR_EXIT
        }

    fun hideTab() {
        AnimatorSet().apply {
            // The three animators run in parallel, and the set ends when the 400 ms tool entry
            // finishes.
            playTogether(tabFadeOutAnimator, toolFadeInAnimator, toolTranslateInAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    toolNavigationView.visibility = View.VISIBLE
                    // The child is put at the start offset right away, so it does not sit at rest
                    // during the 100 ms before the slide begins.
                    toolChild.translationY = translationDistance
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Fixes the child at its rest position after the slide.
                    toolChild.translationY = 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }.start()
    }

    fun showTab() {
        AnimatorSet().apply {
            playTogether(tabFadeInAnimator, toolFadeOutAnimator, toolTranslateOutAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Hides the tool bar and restores alpha and translation, so the next hideTab
                    // starts from the same state.
                    toolNavigationView.visibility = View.GONE
                    toolChild.alpha = 1f
                    toolChild.translationY = 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }.start()
    }
}
