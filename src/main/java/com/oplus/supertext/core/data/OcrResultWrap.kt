/*
 * Keeps an OCR result with its full text and result code; the text is either passed in or built
 * from the items.
 */
package com.oplus.supertext.core.data

import com.oplus.aiunit.vision.result.ocr.OCRResult

/**
 * ocr的结果封装在内存中类
 */
class OcrResultWrap {
    var ocrResult: OCRResult? = null
    var allText: String
    var resultCode: Int

    constructor(ocrResult: OCRResult, allText: String, resultCode: Int) {
        this.ocrResult = ocrResult
        this.allText = allText
        this.resultCode = resultCode
    }

    constructor(ocrResult: OCRResult, resultCode: Int) {
        this.ocrResult = ocrResult
        val stringBuffer = StringBuilder()
        // Item texts are joined with no separator, so items of "ab" and "c" give "abc"; a null
        // item list gives an empty allText.
        ocrResult.items?.forEach { item ->
            stringBuffer.append(item.text)
        }
        this.allText = stringBuffer.toString()
        this.resultCode = resultCode
    }
}
