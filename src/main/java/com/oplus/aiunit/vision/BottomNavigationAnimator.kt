/*
 * Runnable that slides a bottom navigation view off or onto the screen over 300 ms, using the
 * view's own interpolator. Mode 0 hides it by moving it down by its height, and any other mode
 * shows it, each with the matching listener attached.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView.HideAnimatorListener
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView.ShowAnimatorListener

class BottomNavigationAnimator(private val view: BottomNavigationView,private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> view.animate().apply {
                translationY(view.height.toFloat())
                duration = 300
                interpolator = view.interpolator
                setListener(HideAnimatorListener(view))
                start()
            }
            else -> {
                // Placing the view one full height down first makes the show animation always
                // start from off screen, even if the view was already visible.
                view.setTranslationY(view.height.toFloat())
                view.animate().apply {
                    translationY(0f)
                    duration = 300
                    setInterpolator(view.interpolator)
                    setListener(ShowAnimatorListener(view))
                    start()
                }
            }
        }
    }
}
