/*
 * Handles a watermark removal result and reports the outcome through the callback. Success shows
 * the result bitmap in the sheet's preview and reports true. Failure reports false and leaves the
 * preview unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.pictureeditorpage.app.privacywatermark.PrivacyWatermarkSheet

class WatermarkRemoveCallback(
    private val sheet: PrivacyWatermarkSheet,
    private val removeWatermarkResult: (Boolean, String) -> Unit
) : (WatermarkEditResult) -> Unit {
    override fun invoke(result: WatermarkEditResult) {
        if (result.isSuccess) {
            // The preview is set before the callback runs, so the callback already sees the new
            // bitmap.
            sheet.previewBitmap = result.bitmap
            removeWatermarkResult(true, "remove watermark success")
        } else {
            removeWatermarkResult(false, "remove watermark processor error")
        }
    }
}
