// Stand-in for the document image SDK's detector (rectify and enhance a document photo). Its
// models are not rebuilt: the model never loads (false) and no picture comes back (null).
package com.youtu.ocr.ximage

import android.content.Context
import android.graphics.Bitmap

class DocDetector private constructor() {
    fun xnnInitedByByteGPU(model: ByteArray?, config: String?): Boolean = false

    fun rectifyByBitmap(bitmap: Bitmap?, points: IntArray?): Bitmap? = null

    fun enhanceByBitmap(bitmap: Bitmap?, docType: Int): Bitmap? = null

    fun xnnReleaseGLSource() {}

    companion object {
        @JvmStatic
        val sharedInstance: DocDetector = DocDetector()

        @JvmStatic
        fun init(context: Context) {}
    }
}
