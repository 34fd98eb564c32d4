/*
 * Responds to a change in the focused slot's content. It logs a warning, flags the LnS view to be
 * intercepted, clears the focus slot's LnS view data, and then rechecks LnS support on the shared
 * view model.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged

@Suppress("MemberVisibilityCanBePrivate")
internal class FocusSlotDiffObserver(private val viewModel: PhotoLnSViewModel) : () -> Unit {
    /**
     * This is a singleton supplier, so every warning hands GLog the same object rather than a
     * freshly built string.
     */
    private object FocusSlotInterceptLog : () -> String {
        override fun invoke(): String {
            return "[focusSlotViewDataDiffObserver], isContentChanged=true, intercept lns view."
        }
    }

    override fun invoke() {
        GLog.w("PhotoLnSViewModel", 3, FocusSlotInterceptLog)
        viewModel.shouldInterceptLnsViewMutable.setOrPostValue(true)
        viewModel.focusSlotLnSViewDataMutable.value = null
        // The support flag is recomputed after the view data is cleared, and it is written only if
        // the result differs.
        viewModel.supportLnsMutable.updateValueIfChanged(viewModel.checkIsSupportLns())
    }
}
