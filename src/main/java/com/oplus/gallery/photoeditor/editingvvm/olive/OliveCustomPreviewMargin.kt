/*
 * Gives the olive editor extra preview margins on large screens: useCustomMargins decides whether
 * custom margins apply, and calculateMargins returns them as a Rect whose left and right are
 * always zero.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.ScreenMode
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin

class OliveCustomPreviewMargin : ICustomPreviewMargin {
    override fun calculateMargins(
        resources: Resources,
        appUiConfig: AppUiConfig
    ): Rect {
        // Only the large screen mode gets top and bottom preview margins
        var marginTop = 0
        var marginBottom = 0
        if (appUiConfig.screenMode.current == ScreenMode.LARGE) {
            // getDimensionPixelSize turns each dimension resource into whole pixels for the
            // current screen density.
            marginTop =
                resources.getDimensionPixelSize(R.dimen.photo_editor_margin_24_dp)
            marginBottom =
                resources.getDimensionPixelSize(R.dimen.photoeditorpage_olive_preview_large_margin_bottom)
        }
        return Rect(0, marginTop, 0, marginBottom)
    }

    /**
     * Stricter than calculateMargins: a large screen in a floating window or multi-window mode
     * returns false here, even though calculateMargins would still give non-zero top and bottom
     * margins.
     */
    override fun useCustomMargins(appUiConfig: AppUiConfig): Boolean {
        return appUiConfig.screenMode.current == ScreenMode.LARGE
            && !appUiConfig.isInFloatingWindow.current
            && !appUiConfig.isInMultiWindow.current
    }
}
