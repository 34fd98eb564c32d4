package com.oplus.gallery.basebiz.uikit.controller.filter

import android.view.View
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * @ClassName FilterPanelTintShowElement
 * @Description animation element to show the filter panel
 */
internal class FilterPanelTintShowElement(
    private val filterSheet: PersonalFilterPanelView,
    changer: IProgressChanger<Boolean>
) : DirectionAnimationElement(changer) {
    override fun onObverse(progress: Float) {
        // The sheet is shown only at progress 0, the start of the forward run, so later frames
        // leave visibility untouched.
        if (progress <= 0) {
            filterSheet.visibility = View.VISIBLE
        }
    }

    // Follows the run's own progress: with the jump to the final state (1) the sheet would never see 0.
    override val isSupportAnimation: Boolean
        get() = true
}
