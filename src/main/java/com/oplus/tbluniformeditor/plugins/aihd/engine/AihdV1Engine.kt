/*
 * Gives AihdEngine its api/v1 upload, task and cancel paths as overridden properties and turns
 * up-sampling into a no-op.
 */
package com.oplus.tbluniformeditor.plugins.aihd.engine

import android.content.Context
import android.graphics.Bitmap

import com.oplus.tbluniformeditor.plugins.aihd.function.AihdResultCallback

import kotlin.Triple

class AihdV1Engine(context: Context, host: String, callback: AihdResultCallback?) :
    AihdEngine(context, host, callback) {

    override val uploadUrl = "api/v1/upload"

    override val queryUrl = "api/v1/task"

    override val cancelUrl = "api/v1/cancel?requestId="

    /**
     * upParams is ignored, and the caller gets back the same Bitmap it passed in.
     */
    override fun getUpSampledBitmap(originBitmap: Bitmap,
                                    upParams: Triple<Float, Int, Int>)= originBitmap
}
