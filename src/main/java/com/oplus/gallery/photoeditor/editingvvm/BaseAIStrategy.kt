/*
 * Supplies the editing page level and the preview margins for strategies built on this class. The
 * margin object is created lazily, once per instance. calculateMargins() reads the resources and
 * config passed on each call, so results follow the current screen mode and window size. The
 * returned Rect holds left, top, right and bottom in pixels.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.menu.EditingMenuPartitioner

abstract class BaseAIStrategy : IEditingStrategy {
    override val pageLevel: Int = if (EditingMenuPartitioner.IS_MENU_PARTITION) 2 else 1

    override val customPreviewMargin: ICustomPreviewMargin? by lazy {
        object : ICustomPreviewMargin {
            override fun calculateMargins(resources: Resources, appUiConfig: AppUiResponder.AppUiConfig): Rect {
                fun getPixelSize(resId: Int): Int = resources.getDimensionPixelSize(resId)
                // Branches are checked in order, so a large screen takes the first margins even
                // when it is also in editor landscape. The first two branches share a 0 left, a
                // negative 12dp right and a 40dp bottom, and differ only in the top.
                return when {
                    appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE -> Rect(
                        0, getPixelSize(R.dimen.photo_editor_margin_24_dp),
                        getPixelSize(R.dimen.photo_editor_margin_negative_12_dp), getPixelSize(R.dimen.photo_editor_margin_40_dp)
                    )

                    EditorUIConfig.isEditorLandscape(appUiConfig) -> Rect(
                        0, resources.getDimensionPixelOffset(when {
                            WindowSizeForm.getSizeForm(appUiConfig) == WindowSizeForm.TABLET_LANDSCAPE -> R.dimen.photo_editor_margin_40_dp
                            ScreenUtils.getToDp(appUiConfig.windowHeight.current) >= 600 -> R.dimen.photo_editor_margin_24_dp
                            else -> R.dimen.photo_editor_margin_12_dp
                        }), getPixelSize(R.dimen.photo_editor_margin_negative_12_dp),
                        getPixelSize(R.dimen.photo_editor_margin_40_dp)
                    )

                    else -> Rect(
                        getPixelSize(R.dimen.photo_editor_margin_24_dp),
                        getPixelSize(R.dimen.photo_editor_margin_74_dp),
                        getPixelSize(R.dimen.photo_editor_margin_24_dp),
                        getPixelSize(R.dimen.photo_editor_margin_4_dp)
                    )
                }
            }
        }
    }
}
