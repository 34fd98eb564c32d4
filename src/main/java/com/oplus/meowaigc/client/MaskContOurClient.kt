/*
 * Outlines a mask bitmap by forwarding it with the image matrix width, height and padding to a
 * lazily created MaskContOurDetector, returning the detector's String unchanged.
 */
package com.oplus.meowaigc.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.meowaigc.detect.MaskContOurDetector

class MaskContOurClient(context: Context) {
    companion object;

    private val detector: MaskContOurDetector by lazy {
        MaskContOurDetector(context)
    }

    /**
     * mask 轮廓处理接口
     */
    fun process(mask: Bitmap,
                imgMatrixW: Int, imgMatrixH: Int,
                paddingPixels: Int): String {
        return detector.process(
            mask,
            imgMatrixW,
            imgMatrixH,
            paddingPixels
        )
    }
}
