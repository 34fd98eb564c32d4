/*
 * Wraps an ImageProcessDetector's preProcess and postProcess with argument checks. The detector is
 * created on the first call that passes those checks and is reused after that. Invalid input is
 * logged and answered with null without touching the detector.
 */
package com.oplus.meowaigc.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.data.PreProcessResult
import com.oplus.meowaigc.detect.ImageProcessDetector

class ImageProcessClient(
    context: Context
) {
    companion object;

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
     * detector.
     */
    private val detectorLazy = lazy { ImageProcessDetector(context) }

    fun preProcess(
        orgImgBitmap: Bitmap,
        maskBitmap: Bitmap,
        personMaskBitmap: Bitmap,
        doodleBitmap: Bitmap?,
        isInverse: Boolean
    ): PreProcessResult? {
        // A null doodle bitmap is accepted, because doodleBitmap?.isRecycled == true is false for
        // null; only a recycled doodle is rejected.
        if (orgImgBitmap.isRecycled ||
            maskBitmap.isRecycled ||
            personMaskBitmap.isRecycled ||
            doodleBitmap?.isRecycled == true
        ) {
            return null.also {
                PluginLog.d("ImageProcessClient", "preProcess() param is invalid.")
            }
        }

        // isInverse is forwarded as bbdFlag and doodleBitmap as bitmap.
        return detectorLazy.value.preProcess(
            orgImgBitmap = orgImgBitmap,
            maskBitmap = maskBitmap,
            personMaskBitmap = personMaskBitmap,
            bitmap = doodleBitmap,
            bbdFlag = isInverse
        )
    }

    fun postProcess(
        orgImg: Bitmap,
        maskBitmap: Bitmap,
        cropBitmap: Bitmap,
        inpaintImg: Bitmap,
        coords: IntArray
    ): Bitmap? {
        // coords only has to be non-empty; its length is not checked, and neither are bitmap sizes
        // compared against each other.
        if (orgImg.isRecycled ||
            maskBitmap.isRecycled ||
            cropBitmap.isRecycled ||
            inpaintImg.isRecycled ||
            coords.isEmpty()
        ) {
            return null.also {
                PluginLog.d("ImageProcessClient", "postProcess() param is invalid.")
            }
        }

        return detectorLazy.value.postProcess(
            orgImg = orgImg,
            maskBitmap = maskBitmap,
            cropBitmap = cropBitmap,
            inpaintImg = inpaintImg,
            coords = coords
        )
    }
}
