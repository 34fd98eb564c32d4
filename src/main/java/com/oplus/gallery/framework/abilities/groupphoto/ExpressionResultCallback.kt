/*
 * Callbacks through which group-photo expression optimization reports its result, its final
 * bitmap, a failure or a cancellation.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Bitmap

interface ExpressionResultCallback {
    fun onExpressionOptFinished(result: GenBestFaceResult, isOptimized: Boolean)

    fun onCompleted(bitmap: Bitmap?)

    fun onLoadFailed(errorCode: Int? = null)

    fun onCanceled()
}
