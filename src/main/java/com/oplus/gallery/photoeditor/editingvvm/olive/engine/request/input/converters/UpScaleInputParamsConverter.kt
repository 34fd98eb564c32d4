/*
 * Produces upscale parameters when the original image is larger than the input bitmap, passing the
 * input and the factor needed to reach the original size; otherwise it returns null.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.converters

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.UpScaleProcessorImpl
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestData

class UpScaleInputParamsConverter : IInputConverter {
    private companion object {
        private const val TAG = "UpScaleParamsConverter"

        private const val NO_SCALE = 1f
    }

    override fun convert(srcData: Any): IProcessor.IParams? {
        val requestData = srcData as? RequestData ?: run {
            GLog.e(TAG, 3, UpScaleConvertFailMessage)
            return null
        }

        val originalBitmap = requestData.originalInfo.originalBitmap
        val inputBitmap = requestData.inputBitmap
        // Takes the smaller ratio so the upscaled input fits within the original; for example,
        // 4000x3000 over 1000x800 gives 4.0 and 3.75, so the factor is 3.75.
        val scale = (originalBitmap.width / inputBitmap.width.toFloat()).coerceAtMost(
            originalBitmap.height / inputBitmap.height.toFloat()
        )

        // Any factor of 1 or less, including equal sizes, needs no upscaling.
        return if (scale > NO_SCALE) {
            UpScaleProcessorImpl.Params(id = requestData.id, inputBitmap = inputBitmap, upScale = scale)
        } else {
            null
        }
    }

    private object UpScaleConvertFailMessage : () -> String {
        override fun invoke(): String =
            "[convert] check your code, srcData convert fail. return null"
    }
}
