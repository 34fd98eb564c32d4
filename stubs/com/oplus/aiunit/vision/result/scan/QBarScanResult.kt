// Stand-in for the AI vision SDK's decoded code of a scan result.
package com.oplus.aiunit.vision.result.scan

import android.graphics.Bitmap
import android.graphics.Rect

class QBarScanResult {
    var mShowResult: String? = null
    var mScanType: BarcodeFormat = BarcodeFormat.ERROR_FORMAT
    var mScore: Float = 0f
    var mMaxZoomValue: Int = 0
    var mRect: Rect? = null
    var decodeImg: Bitmap? = null
    var byteArrayEntity: ByteArrayEntity? = null
}
