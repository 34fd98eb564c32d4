/*
 * Listens for updates of the current bitmap in the watermark operation record. On each update it
 * logs the event and starts automatic mosaic detection again on the preview mosaic section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewMosaicSection
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkOperationRecord

class MosaicBitmapUpdateListener(private val section: PreviewMosaicSection) : WatermarkOperationRecord.OnCurrentBitmapUpdateListener {

    override fun onUpdate() {
        GLog.d("PreviewMosaicSection", "withoutWatermarkListener. onUpdate")
        section.startAutoMosaicDetect()
    }
}
