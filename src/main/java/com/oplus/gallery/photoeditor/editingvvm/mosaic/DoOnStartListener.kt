/*
 * Animator listener that acts only at animation start: it makes the auto and manual buttons
 * unclickable and shows the download button, and DoOnEndListener makes the buttons clickable
 * again.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import android.animation.Animator

/**
 * 动画开始监听
 */
class DoOnStartListener(private val section: MosaicSection) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        section.autoButton.isClickable = false
        section.manualButton.isClickable = false
        section.showDownloadButton()
    }

}
