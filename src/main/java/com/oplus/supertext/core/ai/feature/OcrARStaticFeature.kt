/*
 * Reuses OcrARFeature's parameters, input and result handling unchanged, and only marks the
 * created "ocr_ar" detector with a different OCR type.
 */
package com.oplus.supertext.core.ai.feature

import android.content.Context
import com.oplus.aiunit.vision.detector.ocr.OCRDetector

class OcrARStaticFeature(context: Context) : OcrARFeature(context) {
    /**
     *create ocr ar detector with ocr type 1.
     * */
    override fun createDetector(): OCRDetector {
        return OCRDetector(context.applicationContext, "ocr_ar").also {
            it.ocrType = 1
        }
    }
}
