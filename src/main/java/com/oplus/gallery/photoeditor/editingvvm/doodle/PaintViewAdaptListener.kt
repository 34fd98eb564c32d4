/*
 * Open adapter for the paint view's general and zoom listener interfaces, so subclasses override
 * only the callbacks they need; the zoom callbacks here only write debug logs.
 */
package com.oplus.gallery.photoeditor.editingvvm.doodle

import com.oplus.gallery.foundation.util.debug.GLog
import com.valberen.vfxsdk.doodleengine.PaintView

open class PaintViewAdaptListener : PaintView.PaintViewListener, PaintView.ZoomingListener {
    companion object {
        const val TAG: String = "PaintViewAdaptListener"
    }

    private val logTag = TAG

    override fun onZoomEnd() {
        GLog.d(logTag, "onZoomEnd: ")
    }

    override fun onZoomStart() {
        GLog.d(logTag, "onZoomStart: ")
    }

    /**
     * The zoom factor, focus point and pointer count are ignored here.
     */
    override fun onZooming(zoom: Float, x: Float, y: Float, pointNum: Int) {
        GLog.d(logTag, "onZooming: ")
    }
}
