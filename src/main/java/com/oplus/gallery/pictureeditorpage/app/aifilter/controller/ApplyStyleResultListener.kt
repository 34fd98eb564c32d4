/*
 * Forwards the engine's transform outcome unchanged to an IAiFilterApplyStyleCallback, logging
 * each result: success passes the result bitmap and label type, and failure calls onApplyFailed;
 * applyStyle creates one per transform.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.controller

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEngine

class ApplyStyleResultListener(private val callback: IAiFilterApplyStyleCallback) :
    AiFilterEngine.OnTransformResultListener {
    override fun onSuccess(resultBmp: Bitmap, labelType: Int) {
        GLog.d(AiFilterManager.TAG, "applyStyle onSuccess")
        callback.onApplyComplete(resultBmp, labelType)
    }

    override fun onFail() {
        GLog.e(AiFilterManager.TAG, "applyStyle onFail")
        callback.onApplyFailed()
    }
}
