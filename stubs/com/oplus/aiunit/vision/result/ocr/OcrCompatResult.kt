// Stand-in for the AI vision SDK's OCR result of the compatible OCR service: the lines and their joined text.
package com.oplus.aiunit.vision.result.ocr

class OcrCompatResult(
    var ocrResult: OCRResult? = null,
    var allText: String = ""
)
