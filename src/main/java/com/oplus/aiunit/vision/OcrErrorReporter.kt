/*
 * Reports an OCR error to a static OCR callback, picking the code from kind: 1 gives 1003, while 0
 * and every other value give 1008.
 */
package com.oplus.aiunit.vision

import com.oplus.supertext.ostatic.SuperTextStatic

class OcrErrorReporter(
    private val callback: SuperTextStatic.StaticOcrCallBack,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> callback.onError(1008)
            1 -> callback.onError(1003)
            else -> callback.onError(1008)
        }
    }
}
