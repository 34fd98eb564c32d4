/*
 * Picks and describes the layout of the live-photo edit screen. Each implementation returns the
 * thumbnail container scale and pixel margins and sizes for the preview area, sound control
 * container, thumbnail container and recommend view, all read from the caller's Resources. The
 * companion factory chooses one implementation from the current AppUiConfig. Callers get a config
 * from the factory first, then query its margins, so a new config must come from the factory again
 * after screen mode or window size changes.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog

interface IOLiveEditViewUIConfig {

    val thumbnailContainerScale: Scale
    val appUiConfig: AppUiResponder.AppUiConfig

    fun getPreviewAreaMargin(resources: Resources): Rect

    fun getPreviewAreaMarginBottom(resources: Resources): Int

    fun getSoundControlContainerMargin(resources: Resources): Rect

    fun getThumbnailContainerMargin(resources: Resources): Rect

    fun getRecommendViewMargin(resources: Resources): Rect

    fun getRecommendViewSize(resources: Resources): Int

    companion object {
        private const val TAG = "IOLiveEditViewUIConfig"

        /**
         * Branch order decides the result: LARGE screen mode wins over everything, then
         * TABLET_LANDSCAPE, then STANDARD_LANDSCAPE with a non-landscape editor, then any
         * landscape editor, else portrait. Example: STANDARD_LANDSCAPE with isEditLandscape true
         * skips the vertical tablet branch and returns the horizontal config.
         */
        fun getOliveUIConfig(appUiConfig: AppUiResponder.AppUiConfig): IOLiveEditViewUIConfig {
            if (AppUiResponder.ScreenMode.LARGE == appUiConfig.screenMode.current) {
                GLog.d(TAG, "getOliveEditViewUIConfig, unfold 折叠屏展开")
                return OLivEditUnfoldViewUIConfig(appUiConfig)
            }
            // Computed before the size-form checks because both the vertical-tablet and horizontal
            // branches test it.
            val isEditLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
            val windowSizeForm = WindowSizeForm.getSizeForm(appUiConfig)
            if (windowSizeForm == WindowSizeForm.TABLET_LANDSCAPE) {
                GLog.d(TAG, "getOliveEditViewUIConfig, tablet landscape 平板横屏")
                return OLivEditHorizontalTabletViewUIConfig(appUiConfig)
            } else if (WindowSizeForm.STANDARD_LANDSCAPE == windowSizeForm && !isEditLandscape) {
                GLog.d(TAG, "getOliveEditViewUIConfig, tablet portrait 平板竖屏")
                return OLivEditVerticalTabletViewUIConfig(appUiConfig)
            } else if (isEditLandscape) {
                GLog.d(TAG, "getOliveEditViewUIConfig, portrait 直板机横屏")
                return OliveEditHorizontalViewUIConfig(appUiConfig)
            }
            GLog.d(TAG, "getOliveEditViewUIConfig, portrait 直板机竖屏")
            return OLiveEditVerticalViewUIConfig(appUiConfig)
        }
    }
}
