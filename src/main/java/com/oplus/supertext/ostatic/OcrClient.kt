/*
 * Runs OCR on bitmaps through an OcrServiceApi created on first use, and shuts that service down
 * on unbind.
 */
package com.oplus.supertext.ostatic

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.vision.client.OcrServiceApi
import com.oplus.aiunit.vision.result.ocr.OcrCompatResult

class OcrClient(val context: Context) {

    companion object {
        const val TAG = "OcrClient"
    }

    private val ocrServiceLazy: Lazy<OcrServiceApi> = lazy { OcrServiceApi(context) }

    fun ocrBitmap(bitmap: Bitmap, ocrType: Int, showConfidence: Boolean): OcrCompatResult? {
        return ocrServiceLazy.value.process(bitmap, ocrType, showConfidence)
    }

    fun unbind() {
        // Reading value here creates the service if no OCR has run yet, then shuts it down.
        ocrServiceLazy.value.shutdown()
    }
}
