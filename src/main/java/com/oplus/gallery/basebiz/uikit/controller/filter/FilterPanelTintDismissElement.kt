/*
 * Hides the filter sheet when a reverse run ends. It is set to GONE only at progress 1 or above.
 * No obverse handling is defined here, so making it visible again is left to elements such as
 * FilterPanelTintShowElement.
 */
package com.oplus.gallery.basebiz.uikit.controller.filter

import android.view.View
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * @ClassName FilterPanelTintDismissElement
 * @Description animation element to hide the filter Panel
 */
internal class FilterPanelTintDismissElement(
    private val filterSheet: PersonalFilterPanelView,
    changer: IProgressChanger<Boolean>,
) : DirectionAnimationElement(changer) {

    override fun onReverse(progress: Float) {
        if (progress >= 1) {
            filterSheet.visibility = View.GONE
        }
    }

    override val isSupportAnimation: Boolean
        get() = false
}
