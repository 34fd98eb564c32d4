/*
 * Upscales a bitmap with the native UpScale library and reports the outcome through a callback, on
 * the calling thread. Params carries the request id, the source bitmap and the scale factor.
 * requestProcess runs the native call inside a breakpad guard and times it. It substitutes the
 * input bitmap whenever no result comes back, logs the sizes, then calls responseCallback once
 * with the id, the chosen bitmap and a null Bundle.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor

import android.graphics.Bitmap
import android.os.Bundle
import androidx.annotation.WorkerThread
import com.oplus.breakpad.BreakpadUtil
import com.oplus.breakpad.runNativeGuarding
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.size
import com.oplus.gallery.jni.UpScale

class UpScaleProcessorImpl : IProcessor {

    companion object {
        private const val TAG = "UpScaleProcessorImpl"

        /**
         * Only used to generate breakpad Key
         */
        private const val ID = "ParamsV1Id"
    }

    data class Params(
        var id: Long,
        val timestamp: Long = System.currentTimeMillis(),

        val inputBitmap: Bitmap,
        val upScale: Float,
    ) : IProcessor.IParams()

    override val type: IProcessor.ProcessorType
        get() = IProcessor.ProcessorType.UP_SCALE

    /**
     * Reports support unconditionally, so callers never skip this processor on capability grounds.
     */
    override fun isSupport(): Boolean {
        return true
    }

    @WorkerThread
    override fun requestProcess(
        requestParams: IProcessor.IParams,
        responseCallback: (Long, Bitmap?, Bundle?) -> Unit,
    ) {
        // Any params of another IParams subtype end the call here, and responseCallback is never
        // invoked for them.
        val params = requestParams as? Params ?: return
        val request = params.id

        var outputBitmap = params.inputBitmap
        var isSuccess = false

        val startTime = System.currentTimeMillis()
        // getOrNull turns a guarded native failure into null, so the check below treats a
        // crash-guarded failure and a null native result the same way.
        val result = runNativeGuarding(
            TAG, BreakpadUtil.generateKey(ID, 0L)
        ) {
            UpScale.upScaleBitmap(
                params.inputBitmap,
                params.upScale,
                256,
                UpScale.ScaleMethod.BICUBIC,
                4
            )
        }.onNativeFailure {
            GLog.e(TAG, StringBuilder("[upScaleBitmap] failed. id: ").append(params.id).toString())
        }.getOrNull()
        // Falls back to the input bitmap when the native upscale yields nothing
        if (result != null) {
            isSuccess = true
            outputBitmap = result
        }
        // Measures only the span from just before the native call, so the log below shows the
        // upscale cost including any failure path.
        val consuming = System.currentTimeMillis() - startTime

        GLog.d(TAG, 3) {
            StringBuilder("[requestProcess] process finish. ")
                .append("process success = ")
                .append(isSuccess)
                .append(", consuming = ")
                .append(consuming)
                .append("ms ")
                .append("upScale = ")
                .append(params.upScale)
                .append("] inputBitmap = ")
                .append(params.inputBitmap)
                .append('[')
                .append(params.inputBitmap.size())
                .append("] outputBitmap = ")
                .append(outputBitmap)
                .append('[')
                .append(outputBitmap.size())
                .append(']')
                .toString()
        }
        // The callback runs before requestProcess returns, and the third argument is always null
        // here.
        responseCallback(request, outputBitmap, null)
    }
}
