/*
 * Wraps TransformSection.getPreviewArea as a function from an optional view parent to the preview
 * area rectangle.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.Rect
import android.view.ViewParent

internal class PreviewAreaFunction(private val section: TransformSection) : (ViewParent?) -> Rect {
    override fun invoke(p1: ViewParent?): Rect = section.getPreviewArea(p1)
}
