/*
 * Feeds a bitmap and a JSON item of text plus position strings into the frame input, remembering
 * the bitmap's color space for later reads through inputColorSpace.
 */
package com.oplus.aiunit.vision.slot.picture

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.vision.result.picture.ImplicitWaterMaskItem

class ImplicitWaterMaskInputSlot(aiContext: AIContext) : FrameInputSlot(aiContext) {

    lateinit var colorSpace: ColorSpace
        get

    val inputColorSpace: ColorSpace
        get() = colorSpace

    override fun setTargetBitmap(bitmap: Bitmap?): Int {
        // A null bitmap or color space throws before the super call; reading inputColorSpace
        // before this has run throws, because colorSpace is lateinit.
        this.colorSpace = bitmap!!.colorSpace!!
        return super.setTargetBitmap(bitmap)
    }


    fun setValue(
        input_text: String, x: String, y: String, width: String, height: String
    ) {
        setJsonSource(ImplicitWaterMaskItem(input_text, x, y, width, height).toString())
    }


    companion object;

}
