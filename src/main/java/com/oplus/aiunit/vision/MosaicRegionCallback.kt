/*
 * Draws each sensitive region's path onto a shared canvas with a shared paint when the mosaic
 * processor calls back per region.
 */
package com.oplus.aiunit.vision

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ApplyOneRegionCallback
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion

class MosaicRegionCallback : ApplyOneRegionCallback {

    private val canvas: Canvas
    private val paint: Paint
    private val mode: Int

    constructor(canvas: Canvas, paint: Paint, mode: Int) : super() {
        this.mode = mode
        this.canvas = canvas
        this.paint = paint
    }

    /**
     * Both mode branches do the same thing: draw the path with the stored paint and return false.
     * sensitiveRegion is never read.
     */
    override fun `deal`(path: Path, sensitiveRegion: SensitiveRegion?): Boolean {
        when (this.mode) {
            0 -> {
                canvas.drawPath(path, paint)
                return false
            }
            else -> {
                canvas.drawPath(path, paint)
                return false
            }
        }
    }
}
