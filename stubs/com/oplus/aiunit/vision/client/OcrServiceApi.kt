// Stand-in for the AI vision SDK's client of the compatible OCR service. No OCR service is on this
// host: a request finds no text (null).
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.result.ocr.OcrCompatResult

class OcrServiceApi(val context: Context) {
    fun process(bitmap: Bitmap, ocrType: Int, showConfidence: Boolean): OcrCompatResult? {
        AILog.w("OcrServiceApi", "process: no OCR service, type=$ocrType")
        return null
    }

    fun shutdown() {}
}
