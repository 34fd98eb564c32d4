/*
 * Fades filterMaskView in on a move curve during obverse runs. During reverse runs it fades out
 * through toEarlyProgress.
 */
package com.oplus.gallery.basebiz.uikit.controller.filter

import android.view.View
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * @ClassName FilterPanelTintMaskElement
 * @Description animation element for the mask of the filter panel
 */
internal class FilterPanelTintMaskElement(
    private val filterMaskView: View,
    changer: IProgressChanger<Boolean>
) : DirectionAnimationElement(changer) {
    private val moveInterpolator = COUIMoveEaseInterpolator()

    override fun onObverse(progress: Float) {
        filterMaskView.alpha = moveInterpolator.getInterpolation(progress)
    }

    override fun onReverse(progress: Float) {
        // REVERSE_PROGRESS is 1 − 0.75 = 0.25 and is passed to toEarlyProgress. The alpha is one
        // minus the result.
        filterMaskView.alpha = 1 - progress.toEarlyProgress(REVERSE_PROGRESS)
    }

    companion object {
        /**
         * In this class, this value is only used to derive REVERSE_PROGRESS.
         */
        const val OBVERSE_PROGRESS = 0.75F
        const val REVERSE_PROGRESS = 1 - OBVERSE_PROGRESS
    }
}
