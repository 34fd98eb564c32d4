/*
 * Holds the doodle editor's UI state in one mutable value: the paint list, the source and canvas
 * bitmaps, the source size, the view scale, and refresh, config-change and modified flags.
 */
package com.oplus.gallery.photoeditor.editingvvm.doodle

import android.graphics.Bitmap
import com.valberen.vfxsdk.doodleengine.Paint

/**
 * Every field has a default, so DoodleUIBean() builds an empty state to fill in later.
 */
data class DoodleUIBean(
    var id: DoodleBeanId = DoodleBeanId.NONE,
    var paintList: ArrayList<Paint> = arrayListOf(),
    var isAnimateUpdated: Boolean = false,
    var originBitmap: Bitmap? = null,
    var originBitmapWidth: Int = 0,
    var originBitmapHeight: Int = 0,
    var shouldRefreshPaintView: Boolean = false,
    var paintViewScale: PaintViewScale? = null,
    var isFirstConfigChanged: Boolean = false,
    var isConfigChanged: Boolean = false,
    var doodleCanvasBitmap: Bitmap? = null,
    var hasModified: Boolean = false
)
