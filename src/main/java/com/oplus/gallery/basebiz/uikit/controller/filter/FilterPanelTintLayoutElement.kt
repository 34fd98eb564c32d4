/*
 * Slides the filter panel layout vertically by up to slideDistance on a move curve and switches
 * its visibility at the ends of each run.
 */
package com.oplus.gallery.basebiz.uikit.controller.filter

import android.view.View
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * @ClassName FilterPanelTintLayoutElement
 * @Description animation element for the layout of the filter panel
 */
internal class FilterPanelTintLayoutElement(
    private val layout: View,
    private val slideDistance: Int,
    changer: IProgressChanger<Boolean>,
) : DirectionAnimationElement(changer) {
    private val moveInterpolator = COUIMoveEaseInterpolator()

    override fun onObverse(progress: Float) {
        // translationY is slideDistance × (1 − curve). For example, slideDistance 300 with a curve
        // value of 0.25 gives 225. The layout becomes visible when progress is 0 or below.
        layout.translationY =
            slideDistance * (1 - moveInterpolator.getInterpolation(progress))
        if (progress <= 0) {
            layout.visibility = View.VISIBLE
        }
    }

    override fun onReverse(progress: Float) {
        // The curve value is used directly here, so the offset grows back toward slideDistance.
        // INVISIBLE, unlike GONE, keeps the layout's space.
        layout.translationY = slideDistance * moveInterpolator.getInterpolation(progress)
        if (progress >= 1) {
            layout.visibility = View.INVISIBLE
        }
    }
}
