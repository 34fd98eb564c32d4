/*
 * Switches the side pane control icon colour through adjustControlIconColor. Every obverse
 * progress step passes false. Only the end of a reverse run (progress 1 or above) passes true, so
 * the false state holds for the whole reverse run until it completes.
 */
package com.oplus.gallery.basebiz.uikit.controller.filter

import android.content.Context
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessor
import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/* @Name FilterPanelTintExpandElement
 * @Description animation element to adjust the color of the side pane control icon
 */
internal class FilterPanelTintExpandElement(
    private val context: Context,
    private val sidePaneAccessor: ISidePaneAccessor,
    changer: IProgressChanger<Boolean>,
) : DirectionAnimationElement(changer) {

    override fun onObverse(progress: Float) {
        adjustControlIconColor(sidePaneAccessor, context, false)
    }

    override fun onReverse(progress: Float) {
        if (progress >= 1) {
            adjustControlIconColor(sidePaneAccessor, context, true)
        }
    }

    override val isSupportAnimation: Boolean
        get() = false
}
