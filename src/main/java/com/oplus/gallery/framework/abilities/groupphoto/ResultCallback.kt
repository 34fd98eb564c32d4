/*
 * Receives engine events: processing start, finished optimisation with an original-file flag,
 * cancellation, completion or failure.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Bitmap

/**
 * 群像内核结果回调
 */
interface ResultCallback {

    fun onStartProcessing()

    fun onFaceResolutionFinished(resolutionFaceResult: ResolutionFaceResult, isOriFile: Boolean)

    fun onExpressionOptFinished(expressionOptResult: GenBestFaceResult, isOriFile: Boolean)

    fun onCanceled()

    fun onCompleted(bitmap: Bitmap?)

    /**
     * The errorCode defaults to null when no code is given.
     */
    fun onLoadFailed(errorCode: Int? = null)
}
