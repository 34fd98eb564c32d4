/*
 * Open listener adapter whose zoom callbacks only write debug logs, so subclasses can override
 * just the callbacks they need.
 */
package com.oplus.gallery.pictureeditorpage.app.doodle

import com.oplus.gallery.foundation.util.debug.GLog
import com.valberen.vfxsdk.doodleengine.PaintView

open class PaintViewAdaptListener : PaintView.PaintViewListener, PaintView.ZoomingListener {
    private val tag = "PaintViewAdaptListener"

    override fun onZoomEnd() {
        GLog.d(tag, "onZoomEnd: ")
    }

    override fun onZoomStart() {
        GLog.d(tag, "onZoomStart: ")
    }

    /**
     * Focus point, scale and zoom type are ignored here.
     */
    override fun onZooming(focusX: Float, focusY: Float, currScale: Float, zoomType: Int) {
        GLog.d(tag, "onZooming: ")
    }

}
