/*
 * Holds one composition choice as a view id with an optional bitmap, always enabled and
 * selectable.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.template.editor.data.BaseViewData

class WatermarkPersonalizedEditCompositionItem(
    viewId: Int,
    var bitmap: Bitmap? = null
) : BaseViewData(viewId = viewId, isEnable = true, isSelectable = true)
