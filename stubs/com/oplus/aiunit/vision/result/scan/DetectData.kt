// Stand-in for the AI vision SDK's detected code area of a scan result.
package com.oplus.aiunit.vision.result.scan

import android.graphics.Bitmap
import android.graphics.Rect

class DetectData(
    var originBitmap: Bitmap?,
    var byteEntity: ByteArrayEntity?,
    var rect: Rect,
    var codeFormat: Int,
    var score: Float,
    var blurScore: Float
)
