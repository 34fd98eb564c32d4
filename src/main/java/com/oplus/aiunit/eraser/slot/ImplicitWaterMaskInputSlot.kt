/*
 * Input slot that records the target bitmap's colour space and sends watermark parameters as the
 * string form of an ImplicitWaterMaskItem.
 */
package com.oplus.aiunit.eraser.slot

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.eraser.data.ImplicitWaterMaskItem

class ImplicitWaterMaskInputSlot(aiContext: AIContext) : FrameInputSlot(aiContext) {
    /**
     * Only setTargetBitmap sets this field. Because it is lateinit, reading it or calling
     * getInputColorSpace before that call throws.
     */
    lateinit var colorSpace: ColorSpace

    fun getInputColorSpace(): ColorSpace {
        return colorSpace
    }

    override fun setTargetBitmap(bitmap: Bitmap?): Int {
        // A null bitmap, or one without a colour space, throws here before the base class sees it.
        colorSpace = bitmap!!.colorSpace!!
        return super.setTargetBitmap(bitmap)
    }

    fun setValue(
        input_text: String,
        x: String,
        y: String,
        width: String,
        height: String
    ) {
        val bitmapConfig = ImplicitWaterMaskItem(
            input_text,
            x, y, width, height
        )
        setJsonSource(bitmapConfig.toString())
    }

    companion object;
}
