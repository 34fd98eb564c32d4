/*
 * Places one full-size container view over a photo slot and runs a loading animation inside it.
 * showLoadingTips picks a day or night animation asset, starts it, and fades and scales the view
 * in over 300 ms. hideLoadingTips ends that entrance and fades the view out over 200 ms before
 * calling back and pausing the animation. Container visibility (show, hide, isShowing) is separate
 * from the loading view's alpha, so hiding the tips leaves the container visible. Inset and
 * slot-transform changes are ignored.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection.overlay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopager.PhotoSlotOverlay

/**
 * Overlay that shows a loading animation over a photo slot.
 */
class PhotoTipsOverlay(private val containerView: View) : PhotoSlotOverlay {

    /**
     * Looked up once at construction; a layout without this id makes the non-null assignment
     * throw.
     */
    private val loadingView: EffectiveAnimationView = containerView.findViewById(R.id.av_overlay_loading)

    /**
     * Holds the latest entrance set so hideLoadingTips can end it; null until showLoadingTips
     * first runs.
     */
    private var loadingAnimatorSet: AnimatorSet? = null

    private fun removeFromParent() {
        (containerView.parent as? ViewGroup)?.removeView(containerView)
    }

    override fun attach(parent: ViewGroup) {
        // addView throws if the child already has a parent, so the view is first taken from any
        // earlier parent.
        removeFromParent()
        // -1 is MATCH_PARENT for both sides, so the overlay covers the whole parent.
        parent.addView(containerView, ViewGroup.LayoutParams(-1, -1))
    }

    override fun detach(parent: ViewGroup) {
        // Removes the view from whichever parent holds it, which need not be the one passed in.
        removeFromParent()
    }

    override fun hide() {
        containerView.visibility = View.GONE
    }

    fun hideLoadingTips(onHideAnimCompleted: () -> Unit) {
        // Ending jumps the entrance animators to alpha 1 and scale 1, so the fade-out starts from
        // full opacity and no alpha animator runs against it.
        loadingAnimatorSet?.end()
        ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1f, 0f).apply {
            duration = 200L
            interpolator = hideAlphaInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The caller is notified first; the frame animation is paused only after the
                    // view is fully transparent.
                    onHideAnimCompleted()
                    loadingView.pauseAnimation()
                }
            })
        }.start()
    }

    fun isShowing(): Boolean {
        // Checks only the container; GONE or INVISIBLE both give false, whatever the loading
        // view's alpha.
        return containerView.visibility == View.VISIBLE
    }

    override fun onInsetChanged(left: Int, top: Int, right: Int, bottom: Int) = Unit

    override fun onSlotTransformChanged(slotTransform: Matrix) = Unit

    override fun show() {
        containerView.visibility = View.VISIBLE
    }

    fun showLoadingTips() {
        with(loadingView) {
            if (COUIDarkModeUtil.isNightMode(context)) {
                setAnimation("anim_view_loading_night.json")
            } else {
                setAnimation("anim_view_loading.json")
            }
            playAnimation()
        }

        val alpha = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 0f, 1f)
        // The view grows from 93% to full size while it fades in.
        val scaleX = ObjectAnimator.ofFloat(loadingView, View.SCALE_X, 0.93f, 1f)
        val scaleY = ObjectAnimator.ofFloat(loadingView, View.SCALE_Y, 0.93f, 1f)
        alpha.interpolator = showAlphaInterpolator
        scaleX.interpolator = showScaleXInterpolator
        scaleY.interpolator = showScaleYInterpolator
        loadingAnimatorSet = AnimatorSet().apply {
            play(alpha).with(scaleX).with(scaleY)
            // The set's duration applies to all three animators.
            duration = 300L
            start()
        }
    }

    companion object {
        private val hideAlphaInterpolator = COUIEaseInterpolator()
        private val showAlphaInterpolator = COUIEaseInterpolator()
        private val showScaleXInterpolator = COUIEaseInterpolator()
        private val showScaleYInterpolator = COUIEaseInterpolator()
    }
}
