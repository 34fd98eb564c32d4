/*
 * Holds one photo frame for the GIF synthesis list, with its bitmap, source file path and a time
 * in milliseconds, on top of the base view flags.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.bean

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.template.editor.data.BaseViewData

class PhotoItemViewData(
    viewType: Int = -1,
    isEnabled: Boolean = true,
    isVisible: Boolean = true,
    isSelected: Boolean = false,
    var filePath: String = "",
    var bitmap: Bitmap,
    var timeMs: Long = -1,
) : BaseViewData(viewType, isEnabled, isVisible, isSelected)
