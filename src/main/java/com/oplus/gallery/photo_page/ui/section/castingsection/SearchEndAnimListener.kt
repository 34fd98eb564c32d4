package com.oplus.gallery.photo_page.ui.section.castingsection

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.core.view.ViewCompat

/**
 * One-shot listener for the search content fading out after a search that found no device: the
 * search views are hidden, then the animator runs forward again to show the no-device view.
 */
class SearchEndAnimListener(private val dialog: PhotoCastingDeviceListDialog) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        dialog.searchAnimationView?.pauseAnimation()
        dialog.searchingLayout?.visibility = View.GONE
        dialog.deviceContentCard?.visibility = View.GONE
        dialog.searchAnimator.removeListener(this)
        dialog.searchAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                dialog.noDeviceView?.run {
                    visibility = View.VISIBLE
                    playAnimation()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                dialog.searchAnimator.removeListener(this)
            }
        })
        // Restarted on the next animation frame, not from inside this end callback.
        dialog.deviceContentCard?.let {
            ViewCompat.postOnAnimation(it) {
                if (dialog.searchAnimator.isStarted) {
                    dialog.searchAnimator.end()
                }
                dialog.searchAnimator.start()
            }
        }
    }
}
