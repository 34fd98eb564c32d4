/*
 * Fades the filter panel content and its layout together as progress moves. Content alpha follows
 * an eased curve whose input is remapped by toDelayProgress when opening and by toEarlyProgress
 * when closing. Layout alpha follows a move curve and only spans 0.8 to 1.
 */
package com.oplus.gallery.basebiz.uikit.controller.filter

import android.view.View
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * @ClassName FilterPanelTintContentElement
 * @Description animation element for the content of the filter panel
 */
internal class FilterPanelTintContentElement(
    private val content: View,
    private val layout: View,
    changer: IProgressChanger<Boolean>,
) : DirectionAnimationElement(changer) {
    private val delayThreshold = 0.5F

    private val easeInterpolator = COUIEaseInterpolator()
    private val moveInterpolator = COUIMoveEaseInterpolator()

    override fun onObverse(progress: Float) {
        // The delay threshold 0.5 is passed to toDelayProgress, and the remapped value, not the
        // raw progress, drives the content fade.
        val delayProgress = progress.toDelayProgress(delayThreshold)
        content.alpha = easeInterpolator.getInterpolation(delayProgress)
        // Example: with a move-curve value m, alpha is 0.8 + m * 0.2, so m = 0.5 gives 0.9. The
        // layout never drops toward full transparency.
        layout.alpha =
            LAYOUT_ALPHA_START + moveInterpolator.getInterpolation(progress) * (LAYOUT_ALPHA_END - LAYOUT_ALPHA_START)
    }

    override fun onReverse(progress: Float) {
        // The progress is remapped with 0.2 first and then flipped with 1 - x, so the content
        // alpha runs backward from the obverse direction.
        content.alpha = easeInterpolator.getInterpolation(1 - progress.toEarlyProgress(REVERSE_EARLY_PROGRESS))
        layout.alpha = LAYOUT_ALPHA_START +
                moveInterpolator.getInterpolation(1 - progress) * (LAYOUT_ALPHA_END - LAYOUT_ALPHA_START)
    }

    companion object {
        const val REVERSE_EARLY_PROGRESS = 0.2F

        const val LAYOUT_ALPHA_START = 0.8F
        const val LAYOUT_ALPHA_END = 1F
    }
}
