/*
 * Holds the mutable UI state of the AI graffiti editor. It covers the doodle paint strokes, the
 * source and canvas bitmaps with the source size, the view scale, the configuration-change flags,
 * the processing status, an optimized bitmap, and error and refuse codes.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.graphics.Bitmap
import com.valberen.vfxsdk.doodleengine.Paint

/**
 * Every field is a var with a default, so an instance can start empty and be filled in place;
 * copy() is shallow, sharing paintList and bitmaps.
 */
data class AIGraffitiUiBean(
    var id: AIGraffitiBeanId = AIGraffitiBeanId.NONE,
    var paintList: ArrayList<Paint> = ArrayList(),
    var isAnimateUpdated: Boolean = false,
    var originBitmap: Bitmap? = null,
    var originBitmapWidth: Int = 0,
    var originBitmapHeight: Int = 0,
    var shouldRefreshPaintView: Boolean = false,
    var paintViewScale: PaintViewScale? = null,
    var isFirstConfigChanged: Boolean = false,
    var isConfigChanged: Boolean = false,
    var doodleCanvasBitmap: Bitmap? = null,
    var hasModified: Boolean = false,
    var status: AIGraffitiStatus = AIGraffitiStatus.STATUS_IDLE,
    var optimizedBitmap: Bitmap? = null,
    var errorCode: Int = 0,
    var refuseType: Int = 0
)
