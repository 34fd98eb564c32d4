/*
 * Gives AiFaceHdEngine its faceHd v1 upload, infer and cancel paths through overridden functions.
 * getUpSampledBitmap returns the original bitmap unchanged.
 */
package com.oplus.tbluniformeditor.plugins.aihd.engine

import android.content.Context
import android.graphics.Bitmap

import com.oplus.tbluniformeditor.plugins.aihd.function.AihdResultCallback

import kotlin.Triple

class AiFaceHdV1Engine(context: Context, host: String, callback: AihdResultCallback?) :
    AiFaceHdEngine(context, host, callback) {

    override fun getUploadUrl() = "faceHd/v1/upload"

    override fun getQueryUrl() = "faceHd/v1/infer"

    override fun getCancelUrl() = "faceHd/v1/cancel?requestId="
    /**
     * Returns originBitmap itself, so upParams has no effect.
     */
    override fun getUpSampledBitmap(originBitmap: Bitmap,
                                    upParams: Triple<Float, Int, Int>)= originBitmap
}
