/*
 * Adapts WatermarkSection.getPreviewArea into a (ViewParent?) -> Rect function. A null parent
 * throws at the !! assertion.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.view.ViewParent
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection

internal class PreviewAreaFunction(
    private val section: WatermarkSection,
) : (ViewParent?) -> Rect {

    override fun invoke(parent: ViewParent?): Rect = section.getPreviewArea(parent!!)
}
